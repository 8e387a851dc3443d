/*
 * Narrows each emitted link-state map to the entry for destinationHash and passes that entry
 * downstream.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.service.ConversationLinkManager.LinkState

@Suppress("UNCHECKED_CAST")
class MessagingViewModelLinkStateMapCollector(
    private val downstream: FlowCollector<LinkState?>,
    private val destinationHash: String,
) : FlowCollector<Map<String, LinkState>> {
    /**
     * A map without the key sends null downstream instead of skipping the emission.
     */
    override suspend fun emit(value: Map<String, LinkState>) = downstream.emit(value[destinationHash])
}
