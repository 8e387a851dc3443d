package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository {
    /**
     * Emits 3600 seconds, one hour, until a value is stored, and re-emits whenever the preferences
     * change.
     */
    fun getRetrievalIntervalSeconds(): Flow<Int> =
        dataStore.data.map { preferences ->
            preferences[PreferencesKeys.RETRIEVAL_INTERVAL_SECONDS] ?: 3600
        }

    /**
     * Emits an empty string, never null, when nothing is stored.
     */
    fun getManualPropagationNode(): Flow<String> =
        dataStore.data.map { preferences ->
            preferences[PreferencesKeys.MANUAL_PROPAGATION_NODE] ?: ""
        }

    fun getPendingDiscoveryRestart(): Flow<Boolean> =
        dataStore.data.map { preferences ->
            preferences[PreferencesKeys.PENDING_DISCOVERY_RESTART] ?: false
        }

    fun getShareInstanceHostingEnabled(): Flow<Boolean> =
        dataStore.data.map { preferences ->
            preferences[PreferencesKeys.SHARE_INSTANCE_HOSTING_ENABLED] ?: false
        }
}
