package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored RPC key (or null) for each preferences snapshot.
 */
class RpcKeyCollector(private val collector: kotlinx.coroutines.flow.FlowCollector<String?>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    /**
     * An absent key emits null rather than a default, so downstream must handle null.
     */
    override suspend fun emit(value: Preferences) { collector.emit(value[SettingsRepository.PreferencesKeys.RPC_KEY]) }
}
