/*
 * Turns each Preferences snapshot into the AUTOCONNECT_IFAC_ONLY flag and emits it to the wrapped
 * collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class AutoconnectIfacOnlyCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key reads as false, so downstream never receives null.
        val enabled = value[SettingsRepository.PreferencesKeys.AUTOCONNECT_IFAC_ONLY] ?: false
        collector.emit(enabled)
    }
}
