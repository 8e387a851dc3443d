package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [hours] for the [SettingsRepository.saveAutoAnnounceIntervalHours]
 *  single-key save path. Values are clamped to `1..12`. */
internal class SaveAutoAnnounceIntervalHoursEdit(
    private val hours: Int,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // 0 is stored as 1 and 24 as 12; values inside 1..12 pass through unchanged.
        preferences[SettingsRepository.PreferencesKeys.AUTO_ANNOUNCE_INTERVAL_HOURS] = hours.coerceIn(1, 12)
    }
}
