/*
 * Copies each network status into the settings state, then tracks when a shared instance stopped
 * being ready, as long as the user does not prefer their own instance.
 */
package network.columba.app.viewmodel

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import network.columba.app.rns.api.model.NetworkStatus

internal class SharedInstanceMonitorCollector(
    private val model: SettingsViewModel,
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        model._state.update { current -> current.copy(networkStatus = value) }
        // The state is read after the update, so the checks below see this emission's status.
        val snapshot = model._state.value
        if (snapshot.isSharedInstance && !snapshot.preferOwnInstance) {
            // Any status other than READY counts as disconnected.
            val isDisconnected = value !is NetworkStatus.READY
            if (isDisconnected) {
                // Record only the first moment the shared instance was seen as not ready
                if (model.sharedInstanceDisconnectedTime == null) {
                    model.sharedInstanceDisconnectedTime = System.currentTimeMillis()
                    Log.d("SettingsViewModel", "Shared instance network status: $value")
                }
            } else if (model.sharedInstanceDisconnectedTime != null) {
                Log.d("SettingsViewModel", "Shared instance connection restored")
                model.sharedInstanceDisconnectedTime = null
            }
        } else {
            // Outside shared-instance mode the timestamp is cleared, so a later disconnection
            // starts a fresh timing.
            model.sharedInstanceDisconnectedTime = null
        }
    }
}
