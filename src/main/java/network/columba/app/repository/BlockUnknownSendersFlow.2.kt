/*
 * Turns each preferences snapshot from upstream into the block-unknown-senders flag, defaulting to
 * false when unset; every collect starts a fresh collection of upstream.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class BlockUnknownSendersFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.BLOCK_UNKNOWN_SENDERS] ?: false)
        }
    }
}
