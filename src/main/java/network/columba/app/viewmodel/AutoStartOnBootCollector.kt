/*
 * Mirrors each emitted auto-start-on-boot flag into the view model's state and leaves every other
 * field untouched.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class AutoStartOnBootCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel._state.update { it.copy(autoStartOnBoot = value) }
    }
}
