package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [hops] for the [SettingsRepository.saveAnnounceFilterMaxHops]
 *  single-key save path. Coerces negatives to 0. */
internal class SaveAnnounceFilterMaxHopsEdit(
    private val hops: Int,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // A negative count such as -3 is stored as 0; zero and positive values are kept as given.
        preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_MAX_HOPS] = hops.coerceAtLeast(0)
    }
}
