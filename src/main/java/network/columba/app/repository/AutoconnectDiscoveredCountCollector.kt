/*
 * Turns each Preferences snapshot into the autoconnect discovered count and forwards it as an Int
 * to the wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectDiscoveredCountCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    /**
     * The negative fallback lets downstream code tell an unset count from a stored zero.
     */
    override suspend fun emit(value: Preferences) {
        // -1 when no count has been stored yet
        collector.emit(value[SettingsRepository.PreferencesKeys.AUTOCONNECT_DISCOVERED_COUNT] ?: -1)
    }
}
