/*
 * Receives each Preferences snapshot and forwards only the stored last-sync timestamp downstream,
 * emitting null when that key is absent.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class LastSyncTimestampCollector(private val unsafeFlow: FlowCollector<Long?>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        return unsafeFlow.emit(value[SettingsRepository.PreferencesKeys.LAST_SYNC_TIMESTAMP])
    }
}
