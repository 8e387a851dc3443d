package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the [SettingsRepository.saveAutoStartOnBoot]
 *  single-key save path. */
internal class SaveAutoStartOnBootEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value; false is stored explicitly, so the key stays present.
        preferences[SettingsRepository.PreferencesKeys.AUTO_START_ON_BOOT] = enabled
    }
}
