/*
 * Emits, for each upstream Preferences snapshot, whether PRECISE_LOCATION_PROMPT_DISMISSED holds
 * true.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PreciseLocationPromptDismissedFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { preferences ->
            val value = preferences[SettingsRepository.PreferencesKeys.PRECISE_LOCATION_PROMPT_DISMISSED] ?: false
            collector.emit(value)
        }
    }
}
