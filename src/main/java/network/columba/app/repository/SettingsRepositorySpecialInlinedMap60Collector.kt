/*
 * Collector form of the last telemetry request time mapping, forwarding one value per snapshot
 * received.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap60Collector(
    private val downstream: FlowCollector<Long?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key is forwarded as null, matching the nullable downstream type.
        downstream.emit(value[SettingsRepository.PreferencesKeys.LAST_TELEMETRY_REQUEST_TIME])
    }
}
