/*
 * Stores the BLE-disconnected notification toggle under its boolean key in the preferences being
 * edited.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationBleDisconnected(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_BLE_DISCONNECTED] = enabled
}
