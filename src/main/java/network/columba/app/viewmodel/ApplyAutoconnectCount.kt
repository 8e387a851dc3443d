/*
 * Clamps the requested autoconnect count, shows it in view-model state, and saves it together with
 * a flag saying whether a restart is pending. It then either marks the UI as awaiting restart or
 * applies the limit to transport and reloads the discovered interfaces. Any other exception
 * becomes a UI message and clears the loading flag.
 */
package network.columba.app.viewmodel

import android.util.Log
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import network.columba.app.R

/**
 * Updates the autoconnect count setting. When live management is not supported, marks the
 * change as pending restart instead of applying immediately.
 */
internal suspend fun DiscoveredInterfacesViewModel.applyAutoconnectCount(count: Int) {
    try {
        // Example: 25 becomes 10, and -3 becomes 0.
        val newCount = count.coerceIn(0, 10)
        // State changes before saving, and the catch block does not revert it.
        _state.update { it.copy(autoconnectDiscoveredCount = newCount) }

        val capabilities = rnsBackend.capabilities.value
        // If the backend cannot manage discovery live, the saved count waits for a restart.
        val pendingRestart = !capabilities.interfaces.liveDiscoveryManagement
        settingsRepository.saveAutoconnectDiscoveredCountAndPending(newCount, pendingRestart)

        Log.d("DiscoveredIfacesVM", "Autoconnect count saved: $newCount (pendingRestart=$pendingRestart)")

        if (pendingRestart) {
            // Don't apply to Reticulum yet -- requires restart
            _state.update { it.copy(pendingRestart = true) }
            Log.d("DiscoveredIfacesVM", "Autoconnect count pending restart: $newCount")
        } else {
            transportAdmin.setAutoconnectLimit(newCount)
            loadDiscoveredInterfaces()
        }
    } catch (e: CancellationException) {
        // Rethrown so that coroutine cancellation is not reported as a failure.
        throw e
    } catch (e: Exception) {
        Log.e("DiscoveredIfacesVM", "Failed to set autoconnect count", e)
        _state.update {
            it.copy(
                uiMessage =
                    UiMessage.Text(
                        R.string.discovered_update_autoconnect_failed,
                        listOf(e.message ?: "null"),
                    ),
                isLoading = false,
            )
        }
    }
}
