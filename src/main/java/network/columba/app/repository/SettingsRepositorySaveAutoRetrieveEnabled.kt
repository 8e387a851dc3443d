package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the [SettingsRepository.saveAutoRetrieveEnabled]
 *  single-key save path. */
internal class SaveAutoRetrieveEnabledEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value; false is stored as a value, not left as a missing key.
        preferences[SettingsRepository.PreferencesKeys.AUTO_RETRIEVE_ENABLED] = enabled
    }
}
