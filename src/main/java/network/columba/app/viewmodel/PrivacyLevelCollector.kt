/*
 * Writes each NotificationPrivacyLevel this collector receives into notificationPrivacyLevel of
 * the settings view model's state.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import network.columba.app.data.model.NotificationPrivacyLevel

internal class PrivacyLevelCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<NotificationPrivacyLevel> {
    override suspend fun emit(value: NotificationPrivacyLevel) {
        // update reapplies the copy if another writer changed the state meanwhile, so every field
        // except notificationPrivacyLevel keeps its current value.
        viewModel._state.update {
            it.copy(
                notificationPrivacyLevel = value,
            )
        }
    }
}
