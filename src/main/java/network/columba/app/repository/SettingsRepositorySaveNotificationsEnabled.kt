/*
 * Writes the notifications-enabled boolean into the edited preferences, replacing any earlier
 * value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationsEnabled(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATIONS_ENABLED] = enabled
}
