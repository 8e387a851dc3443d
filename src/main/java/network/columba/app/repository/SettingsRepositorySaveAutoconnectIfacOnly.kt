package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the [SettingsRepository.saveAutoconnectIfacOnly]
 *  single-key save path. */
internal class SaveAutoconnectIfacOnlyEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Only this key is written; false is kept as a stored value rather than removing the key.
        preferences[SettingsRepository.PreferencesKeys.AUTOCONNECT_IFAC_ONLY] = enabled
    }
}
