/*
 * Writes true under the requested-notification-permission key of the given mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun markNotificationPermissionRequested(preferences: MutablePreferences) {
    preferences[SettingsRepository.PreferencesKeys.HAS_REQUESTED_NOTIFICATION_PERMISSION] = true
}
