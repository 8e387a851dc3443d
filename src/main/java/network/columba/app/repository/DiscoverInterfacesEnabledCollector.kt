package network.columba.app.repository

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow collector that transforms Preferences into discover interfaces enabled setting. */
class DiscoverInterfacesEnabledCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key reads as false. Any preferences change re-emits, even if this value is
        // unchanged.
        collector.emit(value[SettingsRepository.PreferencesKeys.DISCOVER_INTERFACES_ENABLED] ?: false)
    }
}
