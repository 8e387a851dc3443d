/*
 * Turns a stream of Preferences snapshots into a Boolean stream for the BLE-connected notification
 * setting by wrapping each collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NotificationBleConnectedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Every upstream snapshot is forwarded with nothing filtered out, so equal consecutive
        // values are emitted again.
        upstream.collect(NotificationBleConnectedFlowCollector(collector))
    }
}
