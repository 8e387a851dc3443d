/*
 * Stores each emitted Boolean as includePrereleaseUpdates in the view model's state, leaving every
 * other state field as it was.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class UpdateCheckCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._state.update { it.copy(includePrereleaseUpdates = value) }
    }
}
