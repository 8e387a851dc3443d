package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import network.columba.app.rns.api.BackendCapabilities

/**
 * Kick off a one-shot shared-instance availability check as soon as a
 * capable backend is observed, then start the periodic monitor.
 *
 * Either `performance.sharedInstanceAvailabilityChecks` or
 * `performance.shareInstanceHosting` enables the check. The job
 * reference dedupes re-launches while the monitor is still active.
 */
internal class SharedInstanceCapabilityCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<BackendCapabilities> {
    override suspend fun emit(capabilities: BackendCapabilities) {
        if (
            !capabilities.performance.sharedInstanceAvailabilityChecks &&
            !capabilities.performance.shareInstanceHosting
        ) {
            return
        }
        // A still-active monitor job means an earlier emission already primed and started
        // monitoring, so repeated capability emissions don't start a second one.
        if (viewModel.sharedInstanceAvailabilityJob?.isActive == true) return
        // Wait until the settings have finished loading before the one-shot prime.
        viewModel.viewModelScope.launch {
            // Suspends until loading finishes, so the prime result is combined with loaded
            // settings rather than the initial state.
            viewModel._state.first { !it.isLoading }
            // A failed prime is only logged; the periodic monitor below starts regardless.
            runCatching {
                val available = viewModel.sharedInstanceAvailability()
                viewModel.updateHostingShareInstanceState(available, viewModel._state.value)
            }.onFailure { e ->
                Log.d("SettingsViewModel", "One-shot prime skipped (${e::class.simpleName}): ${e.message}")
            }
        }
        // Runs right away, without waiting for the launched prime.
        viewModel.startSharedInstanceAvailabilityMonitor()
    }
}
