/*
 * Stores the received-message-favorite notification toggle as a boolean entry in the mutable
 * preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationReceivedMessageFavorite(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE_FAVORITE] = enabled
}
