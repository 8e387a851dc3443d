package network.columba.app.viewmodel

import android.util.Log
import network.columba.app.repository.saveLocationSharingEnabled

/**
 * Master toggle for location sharing. Turning it off stops all active sharing
 * and disables the telemetry collector before the setting is saved.
 */
internal suspend fun SettingsViewModel.setLocationSharing(enabled: Boolean) {
    // Sharing and collection stop before the save; enabling starts nothing and only persists the
    // flag.
    if (!enabled) {
        stopAllSharing()
        telemetryCollectorManager.setEnabled(false)
    }
    settingsRepository.saveLocationSharingEnabled(enabled)
    Log.d("SettingsViewModel", "Location sharing ${if (enabled) "enabled" else "disabled"}")
}
