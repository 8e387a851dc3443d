/*
 * Projects each upstream Preferences snapshot onto the autoconnect interface mode string and emits
 * null when the key is unset, since no default is applied.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

class AutoconnectInterfaceModeFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String?> {
    /**
     * Emits one value per upstream snapshot, so a change to any unrelated preference re-emits the
     * same mode.
     */
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect { prefs ->
            collector.emit(prefs[PreferencesKeys.AUTOCONNECT_INTERFACE_MODE])
        }
    }
}
