/*
 * Wraps the downstream Boolean collector and collects the preference source through that wrapper.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NotificationAnnounceExcludeTcpFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each snapshot the source emits passes through the wrapper, which decides what reaches
        // the Boolean collector.
        source.collect(NotificationAnnounceExcludeTcpFlowCollector(collector))
    }
}
