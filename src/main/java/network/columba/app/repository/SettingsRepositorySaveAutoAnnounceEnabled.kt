package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the [SettingsRepository.saveAutoAnnounceEnabled]
 *  single-key save path. */
internal class SaveAutoAnnounceEnabledEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Only this key changes; every other preference in the store keeps its current value.
        preferences[SettingsRepository.PreferencesKeys.AUTO_ANNOUNCE_ENABLED] = enabled
    }
}
