/*
 * Records whether share-instance hosting is enabled as a boolean preference, replacing any
 * previously stored flag.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveShareInstanceHostingEnabledEdit(enabled: Boolean) {
    this[PreferencesKeys.SHARE_INSTANCE_HOSTING_ENABLED] = enabled
}
