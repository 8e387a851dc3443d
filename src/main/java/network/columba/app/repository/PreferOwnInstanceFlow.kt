/*
 * Exposes a Preferences flow as a Boolean flow of the prefer-own-instance flag by handing each
 * collection to PreferOwnInstanceCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
class PreferOwnInstanceFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(PreferOwnInstanceCollector(collector))
    }
}
