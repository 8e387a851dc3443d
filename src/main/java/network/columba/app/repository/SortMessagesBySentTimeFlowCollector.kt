/*
 * Maps each incoming Preferences snapshot to the sort-messages-by-sent-time Boolean for the
 * wrapped downstream collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SortMessagesBySentTimeFlowCollector(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A snapshot without this key emits false.
        collector.emit(value[SettingsRepository.PreferencesKeys.SORT_MESSAGES_BY_SENT_TIME] ?: false)
    }
}
