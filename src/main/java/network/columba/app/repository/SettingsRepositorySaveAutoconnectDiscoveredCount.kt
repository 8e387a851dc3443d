package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [count] for the [SettingsRepository.saveAutoconnectDiscoveredCount]
 *  single-key save path. */
internal class SaveAutoconnectDiscoveredCountEdit(
    private val count: Int,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Stored exactly as passed, with no clamping; only this key changes and all other keys
        // keep their values.
        preferences[SettingsRepository.PreferencesKeys.AUTOCONNECT_DISCOVERED_COUNT] = count
    }
}
