/*
 * Reads the AUTOCONNECT_DISCOVERED_COUNT key from each Preferences snapshot and forwards it
 * downstream as an Int, one emission per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectDiscoveredCountCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    // -1 means never configured
    override suspend fun emit(value: Preferences) {
        // A stored 0 passes through as 0; only an absent key becomes -1.
        val count = value[SettingsRepository.PreferencesKeys.AUTOCONNECT_DISCOVERED_COUNT] ?: -1
        collector.emit(count)
    }
}
