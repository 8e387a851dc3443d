/*
 * Maps each Preferences snapshot to the stored AUTOCONNECT_INTERFACE_MODE string and forwards it
 * downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectInterfaceModeCollector(
    private val collector: FlowCollector<String?>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // No default is applied, so an unset key is emitted as null and callers must handle it.
        val mode = value[SettingsRepository.PreferencesKeys.AUTOCONNECT_INTERFACE_MODE]
        collector.emit(mode)
    }
}
