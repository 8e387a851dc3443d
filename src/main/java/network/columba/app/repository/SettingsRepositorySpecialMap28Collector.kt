package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored manual propagation node (or null) for each preferences snapshot.
 */
class SettingsRepositorySpecialMap28Collector(private val collector: kotlinx.coroutines.flow.FlowCollector<Any?>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    /**
     * An absent key emits null; the downstream collector takes Any?, so values arrive untyped.
     */
    override suspend fun emit(value: Preferences) { collector.emit(value[SettingsRepository.PreferencesKeys.MANUAL_PROPAGATION_NODE]) }
}
