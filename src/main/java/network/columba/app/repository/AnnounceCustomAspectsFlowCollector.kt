package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits the custom announce filter aspects in sorted order. Default: empty.
 */
class AnnounceCustomAspectsFlowCollector(
    private val collector: FlowCollector<List<String>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val aspects =
            value[
                SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS,
            ] ?: emptySet()
        // Sorting fixes the emitted order however the stored set iterates, and a missing key
        // yields an empty list.
        collector.emit(aspects.sorted())
    }
}
