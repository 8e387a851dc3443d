package network.columba.app.repository

import androidx.datastore.preferences.core.edit

/**
 * Save last known propagation node.
 *
 * @param nodeHash Destination hash to save.
 */
suspend fun SettingsRepository.saveLastPropagationNode(nodeHash: String) {
    // Overwrites any earlier node; edit suspends until the new value is persisted.
    context.dataStore.edit { preferences ->
        preferences[SettingsRepository.PreferencesKeys.LAST_PROPAGATION_NODE] = nodeHash
    }
}
