package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Saves the retrieval interval in seconds.
 */
internal fun MutablePreferences.saveRetrievalIntervalSeconds(seconds: Int) {
    // No range check here; zero or negative seconds are stored unchanged.
    this[SettingsRepository.PreferencesKeys.RETRIEVAL_INTERVAL_SECONDS] = seconds
}
