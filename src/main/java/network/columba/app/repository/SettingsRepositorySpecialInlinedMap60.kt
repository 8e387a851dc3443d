/*
 * Maps each preference snapshot to the stored last telemetry request time, collecting the source
 * again on every collect call.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap60(
    private val source: Flow<Preferences>,
) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        source.collect(
            object : FlowCollector<Preferences> {
                override suspend fun emit(value: Preferences) {
                    // No default is applied here, so a missing key reaches downstream as null, not
                    // a timestamp.
                    collector.emit(
                        value[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_REQUEST_TIME],
                    )
                }
            },
        )
    }
}
