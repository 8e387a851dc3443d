/*
 * Turns a Preferences flow into a Boolean flow of the share-instance-hosting setting, delegating
 * the key lookup to ShareInstanceHostingCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ShareInstanceHostingFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect call subscribes to upstream afresh, and an unset key arrives downstream as
        // false.
        upstream.collect(ShareInstanceHostingCollector(collector))
    }
}
