/*
 * Records the battery profile within the caller's preferences edit.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys
import network.columba.app.rns.api.model.BatteryProfile

/** Write-only profile update, stored by enum name. */
internal fun MutablePreferences.saveBatteryProfile(profile: BatteryProfile) {
    // Renaming a BatteryProfile constant changes the string stored here.
    this[PreferencesKeys.BATTERY_PROFILE] = profile.name
}
