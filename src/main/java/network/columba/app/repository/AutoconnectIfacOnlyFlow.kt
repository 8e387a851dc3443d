/*
 * Maps each Preferences snapshot from the upstream flow to the IFAC-only Boolean, emitting once
 * for every upstream emission.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Emits the autoconnect IFAC-only setting, defaulting to false when unset.
 */
class AutoconnectIfacOnlyFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each call starts a fresh upstream collection, so every collector gets its own stream, and
     * identical consecutive values are not filtered.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[PreferencesKeys.AUTOCONNECT_IFAC_ONLY] ?: false)
        }
    }
}
