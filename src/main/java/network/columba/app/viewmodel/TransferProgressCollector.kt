package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.rns.api.model.TransferProgressUpdate

/**
 * Collects per-message transfer progress updates.
 *
 * Maintains the `_transferProgress` map on the ViewModel. Entries are
 * keyed by the lowercased message hash (from `update.messageHash`),
 * falling back to the transferId when no message hash is present.
 *
 * Terminal updates (complete / failed) remove the entry right away.
 */
internal class TransferProgressCollector(
    private val viewModel: MessagingViewModel,
) : FlowCollector<TransferProgressUpdate> {
    override suspend fun emit(update: TransferProgressUpdate) {
        // Lowercasing makes differently cased hashes share one entry; the transferId stands in
        // only when there is no message hash.
        val key = (update.messageHash ?: update.transferId).lowercase()
        // Late non-terminal updates for an already finished transfer are ignored.
        if (!update.isTerminal && key in viewModel.terminalTransferHashes) return
        viewModel._transferProgress.value =
            if (update.isTerminal) {
                // Removing a key that is absent yields an equal map, so repeated terminal updates
                // are harmless.
                viewModel._transferProgress.value - key
            } else {
                viewModel._transferProgress.value + (key to update)
            }
    }
}
