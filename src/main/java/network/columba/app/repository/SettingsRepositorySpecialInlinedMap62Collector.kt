/*
 * Collector version of the allowed-requesters mapping: reads the stored set, normalizes it through
 * the repository and passes the result on.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap62Collector(
    private val downstream: FlowCollector<Set<String>>,
    private val repository: SettingsRepository,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key falls back to an empty set, so normalization always receives a value.
        val raw =
            value[SettingsRepository.PreferencesKeys.TELEMETRY_ALLOWED_REQUESTERS]
                ?: emptySet()
        val _v = repository.normalizeTelemetryAllowedRequesters(raw)
        downstream.emit(_v)
    }
}
