/*
 * Maps each preference snapshot to the voice-calls flag, emitting one Boolean per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VoiceCallsFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Unlike the contacts-only flag, a missing key here defaults to true.
        source.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.ALLOW_VOICE_CALLS] ?: true)
        }
    }
}
