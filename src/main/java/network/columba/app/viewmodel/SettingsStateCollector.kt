/*
 * Passes each whole SettingsState it receives straight to the view model's applySettingsUpdate and
 * merges nothing itself.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class SettingsStateCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<SettingsState> {
    override suspend fun emit(value: SettingsState) {
        viewModel.applySettingsUpdate(value)
    }
}
