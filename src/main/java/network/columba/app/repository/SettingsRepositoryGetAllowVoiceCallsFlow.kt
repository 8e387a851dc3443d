package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Returns whether voice calls are allowed.
 */
val SettingsRepository.allowVoiceCalls: Flow<Boolean>
    get() =
        dataStore.data.map { preferences ->
            preferences[SettingsRepository.PreferencesKeys.ALLOW_VOICE_CALLS] ?: true
        }
