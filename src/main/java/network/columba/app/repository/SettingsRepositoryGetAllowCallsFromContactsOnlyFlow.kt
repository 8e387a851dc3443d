package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Returns whether calls should only be accepted from contacts.
 */
val SettingsRepository.allowCallsFromContactsOnly: Flow<Boolean>
    get() =
        dataStore.data.map { preferences ->
            preferences[SettingsRepository.PreferencesKeys.ALLOW_CALLS_FROM_CONTACTS_ONLY] ?: false
        }
