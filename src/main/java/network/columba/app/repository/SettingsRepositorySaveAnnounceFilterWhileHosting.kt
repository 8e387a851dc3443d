package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the [SettingsRepository.saveAnnounceFilterWhileHosting]
 *  single-key save path. */
internal class SaveAnnounceFilterWhileHostingEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // False is written as a stored value rather than removing the key, so later reads find it
        // present.
        preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_WHILE_HOSTING] = enabled
    }
}
