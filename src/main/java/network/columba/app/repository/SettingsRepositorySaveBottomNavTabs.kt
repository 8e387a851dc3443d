package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Persist the customized bottom-navigation tab list as a comma-separated
 * string. This method stores it verbatim.
 */
internal fun MutablePreferences.saveBottomNavTabs(csv: String) {
    // No parsing or validation here; an empty string is stored as is.
    this[PreferencesKeys.BOTTOM_NAV_TABS] = csv
}
