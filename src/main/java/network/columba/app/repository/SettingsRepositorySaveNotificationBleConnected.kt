/*
 * Writes the BLE-connected notification toggle into a preferences edit, replacing any earlier
 * value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationBleConnected(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_BLE_CONNECTED] = enabled
}
