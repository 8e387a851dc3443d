/*
 * Gives the repository's announce flow for a hash, or a single null without one.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.flowOf

internal fun MessagingViewModel.announceFlowFor(destinationHash: String?) =
    destinationHash?.let(announceRepository::getAnnounceFlow) ?: flowOf(null)
