/*
 * Writes true under the dismissed-location-permission-sheet key of the given mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun markLocationPermissionSheetDismissed(preferences: MutablePreferences) {
    preferences[SettingsRepository.PreferencesKeys.HAS_DISMISSED_LOCATION_PERMISSION_SHEET] = true
}
