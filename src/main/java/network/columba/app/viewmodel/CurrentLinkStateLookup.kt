package network.columba.app.viewmodel

import network.columba.app.service.ConversationLinkManager

/** Looks up the [ConversationLinkManager.LinkState] for [destinationHash], or null when there is no hash. */
internal class CurrentLinkStateLookup {
    /**
     * A hash with no entry in linkStates also yields null, like a null hash.
     */
    suspend operator fun invoke(
        destinationHash: String?,
        linkStates: Map<String, ConversationLinkManager.LinkState>,
    ): ConversationLinkManager.LinkState? = destinationHash?.let { linkStates[it] }
}
