/*
 * Turns the stored custom aspect string set from each preferences snapshot into a sorted list for
 * downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class AnnounceFilterCustomAspectsCollector(
    private val downstream: FlowCollector<List<String>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An absent key becomes an empty set, so downstream receives an empty list instead of
        // null.
        val set =
            value[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS]
                .orEmpty()
        // Sorting fixes the order, e.g. the set {"b", "a"} is emitted as ["a", "b"].
        downstream.emit(set.sorted())
    }
}
