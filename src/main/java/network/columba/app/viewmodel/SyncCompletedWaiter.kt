package network.columba.app.viewmodel

import kotlinx.coroutines.flow.first

/**
 * Suspends until the propagation node reports it has finished syncing.
 *
 * Returns true once the wait has completed.
 */
internal class SyncCompletedWaiter(private val viewModel: MessagingViewModel) {
    suspend operator fun invoke(): Boolean {
        // Suspends until isSyncing emits false; if the flow ends first, first() throws instead.
        viewModel.propagationNodeManager.isSyncing.first { SyncCompletedPredicate().invoke(it) }
        return true
    }
}
