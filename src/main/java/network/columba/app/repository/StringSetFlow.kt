/*
 * Adapts a preference stream into a Set<String> flow through a wrapping collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class StringSetFlow(
    private val source: Flow<Preferences>,
) : Flow<Set<String>> {
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        // Each collection builds its own wrapper around the downstream collector.
        source.collect(ExpandedChatCardsCollector(collector))
    }
}
