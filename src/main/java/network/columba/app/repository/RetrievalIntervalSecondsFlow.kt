/*
 * Turns each upstream Preferences snapshot into the retrieval interval and emits one Int per
 * snapshot, with no filtering of repeats.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

class RetrievalIntervalSecondsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        // An unset key yields 3600, while stored values pass through unchanged, with no range
        // check on zero or negative numbers.
        upstream.collect { preferences ->
            collector.emit(preferences[PreferencesKeys.RETRIEVAL_INTERVAL_SECONDS] ?: 3600)
        }
    }
}
