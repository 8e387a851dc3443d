package network.columba.app.viewmodel

/**
 * Combines the selected conversation inputs into the key that drives the messages flow of
 * [MessagingViewModel].
 */
internal fun messageFlowKeyLambda(
    selectedDestinationHash: String?,
    showArchivedContacts: Boolean,
    selectedPeerName: String?,
    isPeerSaved: Boolean,
): MessagingViewModel.MessageFlowKey = MessagingViewModel.MessageFlowKey(
    selectedDestinationHash,
    showArchivedContacts,
    selectedPeerName,
    isPeerSaved,
)
