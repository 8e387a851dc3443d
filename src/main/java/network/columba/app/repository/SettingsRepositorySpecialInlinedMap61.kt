/*
 * Turns preference snapshots into a stream of the telemetry host mode flag, collecting the source
 * anew for each collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap61(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            object : FlowCollector<Preferences> {
                override suspend fun emit(value: Preferences) {
                    // An unset key reads as false, so downstream always gets a non-null Boolean; a
                    // store that never wrote the key yields false.
                    collector.emit(
                        value[SettingsRepository.PreferencesKeys.TELEMETRY_HOST_MODE_ENABLED] ?: false,
                    )
                }
            },
        )
    }
}
