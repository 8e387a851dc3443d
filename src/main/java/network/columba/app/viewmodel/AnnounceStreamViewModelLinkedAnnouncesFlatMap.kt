/*
 * Streams the announces linked to a given announce, and forwards them to the collector. A null
 * announce emits a single empty list.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.repository.Announce
import network.columba.app.data.util.HashUtils

internal class AnnounceStreamViewModelLinkedAnnouncesFlatMap(
    private val viewModel: AnnounceStreamViewModel,
    private val destinationHash: String,
) {
    suspend operator fun invoke(
        action: FlowCollector<List<Announce>>,
        it: Announce?,
    ) = if (it == null) {
        flowOf(emptyList())
    } else {
        // The identity hash is computed from the announce's public key and paired with this
        // instance's fixed destination hash.
        viewModel.announceRepository.getLinkedAnnouncesFlow(
            HashUtils.computeIdentityHash(it.publicKey),
            destinationHash,
        )
    }.let { action.emitAll(it) }
}
