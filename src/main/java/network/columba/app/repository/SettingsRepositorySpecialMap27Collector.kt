package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored "try propagation on fail" setting, defaulting to true.
 */
class SettingsRepositorySpecialMap27Collector(private val collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    /**
     * Only an absent key defaults to true; a stored false is emitted as false.
     */
    override suspend fun emit(value: Preferences) { collector.emit(value[SettingsRepository.PreferencesKeys.TRY_PROPAGATION_ON_FAIL] ?: true) }
}
