/*
 * Sets the stored location permission sheet dismissal flag back to false in the receiving
 * preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.resetLocationPermissionSheetDismissal() {
    set(PreferencesKeys.HAS_DISMISSED_LOCATION_PERMISSION_SHEET, false)
}
