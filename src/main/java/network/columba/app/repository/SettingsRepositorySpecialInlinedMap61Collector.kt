/*
 * Collector counterpart of the host mode mapping, emitting the flag once per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SettingsRepositorySpecialInlinedMap61Collector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key defaults to false, keeping every emission non-null.
        val _v = value[SettingsRepository.PreferencesKeys.TELEMETRY_HOST_MODE_ENABLED] ?: false
        downstream.emit(_v)
    }
}
