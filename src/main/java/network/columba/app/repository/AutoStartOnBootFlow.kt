/*
 * Turns each preferences snapshot from upstream into the auto-start-on-boot flag, emitting once
 * per snapshot and defaulting to true when the key has never been stored.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class AutoStartOnBootFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.AUTO_START_ON_BOOT] ?: true)
        }
    }
}
