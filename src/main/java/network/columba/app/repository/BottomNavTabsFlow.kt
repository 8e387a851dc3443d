/*
 * Maps each upstream Preferences snapshot to its BOTTOM_NAV_TABS string, emitting null when the
 * key is absent.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BottomNavTabsFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits once per upstream snapshot, so an unchanged value is emitted again.
        upstream.collect { preferences ->
            val value = preferences[SettingsRepository.PreferencesKeys.BOTTOM_NAV_TABS]
            collector.emit(value)
        }
    }
}
