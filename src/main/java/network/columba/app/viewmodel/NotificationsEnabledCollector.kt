/*
 * Writes each Boolean this collector receives into notificationsEnabled of the settings view
 * model's state.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class NotificationsEnabledCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // update reapplies the copy if another writer changed the state meanwhile, so other fields
        // are kept.
        viewModel._state.update {
            it.copy(
                notificationsEnabled = value,
            )
        }
    }
}
