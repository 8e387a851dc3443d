/*
 * Turns each relay-and-auto-select pair into UI state fields and logs it; a null relay clears the
 * relay name and hop count.
 */
package network.columba.app.viewmodel

import android.util.Log

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.service.RelayInfo

/**
 * Relay-monitor collector that mirrors the current relay and auto-select flag in the UI state.
 */
internal class RelayMonitorCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Pair<RelayInfo?, Boolean>> {
    override suspend fun emit(value: Pair<RelayInfo?, Boolean>) {
        val (relay, autoSelect) = value
        // Negative hop counts are stored as null, so hops of -1 becomes null while 3 stays 3.
        viewModel._state.value =
            viewModel._state.value.copy(
                currentRelayName = relay?.displayName,
                currentRelayHops =
                    relay?.let { if (it.hops >= 0) it.hops else null },
                autoSelectPropagationNode = autoSelect,
            )
        // Only the log message differs here; the state above is written the same way in either
        // case.
        if (relay != null) {
            Log.d(
                "SettingsViewModel",
                "Current relay updated: ${relay.displayName} " +
                    "(${relay.hops} hops, autoSelect=$autoSelect)",
            )
        } else {
            Log.d("SettingsViewModel", "No relay selected (autoSelect=$autoSelect)")
        }
    }
}
