package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save user's manually-selected propagation node.
 *
 * @param nodeHash Destination hash to save, or null to clear.
 */
suspend fun SettingsRepository.saveManualPropagationNode(nodeHash: String?) {
    context.dataStore.edit { preferences ->
        if (nodeHash != null) {
            preferences[SettingsRepository.PreferencesKeys.MANUAL_PROPAGATION_NODE] = nodeHash
        } else {
            // Null removes the key instead of storing a placeholder, so readers see no manual
            // node.
            preferences.remove(SettingsRepository.PreferencesKeys.MANUAL_PROPAGATION_NODE)
        }
    }
}
