package network.columba.app.repository

import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow collector that transforms Preferences into default delivery method setting. */
class DefaultDeliveryMethodCollector(
    private val collector: FlowCollector<String>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key reads as "direct". Any preferences change re-emits, even if this value is
        // unchanged.
        collector.emit(value[SettingsRepository.PreferencesKeys.DEFAULT_DELIVERY_METHOD] ?: "direct")
    }
}
