/*
 * Presents the default sharing duration as a string Flow, resubscribing to the preferences
 * upstream on every collect call.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DefaultSharingDurationFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Repeated equal values pass through unfiltered.
        upstream.collect(DefaultSharingDurationCollector(collector))
    }
}
