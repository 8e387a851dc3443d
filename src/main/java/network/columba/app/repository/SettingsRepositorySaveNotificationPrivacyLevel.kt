/*
 * Records the chosen notification privacy level in the mutable preferences being edited.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.data.model.NotificationPrivacyLevel

internal fun MutablePreferences.saveNotificationPrivacyLevel(level: NotificationPrivacyLevel) {
    // The level is stored as its enum constant's declared name, not its ordinal.
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_PRIVACY_LEVEL] = level.name
    // Clear the corruption-recovered marker on every save.
    remove(SETTINGS_CORRUPTION_RECOVERED)
}
