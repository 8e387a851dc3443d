/*
 * Writes true under the preferred-nodes-import-offered key of the given mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun markPreferredNodesImportOffered(preferences: MutablePreferences) {
    preferences[SettingsRepository.PreferencesKeys.PREFERRED_NODES_IMPORT_OFFERED] = true
}
