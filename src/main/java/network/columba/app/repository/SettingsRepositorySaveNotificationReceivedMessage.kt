/*
 * Writes the received-message notification toggle into the preferences being edited.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationReceivedMessage(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE] = enabled
}
