/*
 * Copies each sync flag it receives into the isSyncing field of the settings state, replacing the
 * previous value.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class SyncStateCollector(
    private val model: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        model._state.update { current -> current.copy(isSyncing = value) }
    }
}
