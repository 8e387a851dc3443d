/*
 * Wraps a set collector so it accepts preferences snapshots, forwarding the expanded-chat-cards
 * set each time, or an empty set when unset.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ExpandedChatCardsCollector(
    private val collector: FlowCollector<Set<String>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.EXPANDED_CHAT_CARDS] ?: emptySet())
    }
}
