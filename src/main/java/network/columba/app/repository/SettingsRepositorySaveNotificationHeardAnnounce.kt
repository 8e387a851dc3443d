/*
 * Sets the heard-announce notification flag in the mutable preferences being edited, overwriting
 * any prior value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.saveNotificationHeardAnnounce(enabled: Boolean) {
    this[SettingsRepository.PreferencesKeys.NOTIFICATION_HEARD_ANNOUNCE] = enabled
}
