/*
 * Emits the allowed telemetry requesters for each preference snapshot, passing the stored strings
 * through the repository's normalization before they go downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap62(
    private val source: Flow<Preferences>,
    private val repository: SettingsRepository,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        source.collect(
            object : FlowCollector<Preferences> {
                override suspend fun emit(value: Preferences) {
                    // An unset key becomes an empty set before normalizing, so the repository
                    // never receives null.
                    collector.emit(
                        repository.normalizeTelemetryAllowedRequesters(
                            value[SettingsRepository.PreferencesKeys.TELEMETRY_ALLOWED_REQUESTERS] ?: emptySet(),
                        ),
                    )
                }
            },
        )
    }
}
