package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import network.columba.app.navigation.NavTab

internal class BottomNavTabsCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        // The stored value is the result of NavTab.sanitize, not the raw emitted string.
        val sanitized = NavTab.sanitize(value)
        // Returns the existing state object when the sanitized tabs already match, so no new copy
        // is made for repeated values.
        viewModel._state.update { current ->
            if (current.bottomNavTabs == sanitized) current else current.copy(bottomNavTabs = sanitized)
        }
    }
}
