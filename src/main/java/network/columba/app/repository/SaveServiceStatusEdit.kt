/*
 * Stores the given status string under the last-service-status key, overwriting any earlier value.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

internal fun MutablePreferences.saveServiceStatusEdit(status: String) {
    this[PreferencesKeys.LAST_SERVICE_STATUS] = status
}
