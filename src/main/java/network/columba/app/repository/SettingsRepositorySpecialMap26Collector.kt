package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Emits the stored default delivery method, falling back to "direct".
 */
class SettingsRepositorySpecialMap26Collector(private val collector: kotlinx.coroutines.flow.FlowCollector<String>) : kotlinx.coroutines.flow.FlowCollector<Preferences> {
    /**
     * Only a missing key falls back to "direct"; any stored value passes through unchecked.
     */
    override suspend fun emit(value: Preferences) { collector.emit(value[SettingsRepository.PreferencesKeys.DEFAULT_DELIVERY_METHOD] ?: "direct") }
}
