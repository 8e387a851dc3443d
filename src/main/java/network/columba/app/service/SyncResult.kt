/*
 * Callers branch on four outcomes: a received-message count, a displayable error, a timeout, or no
 * relay to sync from.
 */
package network.columba.app.service

import network.columba.app.viewmodel.UiMessage

/** How a propagation-node sync ended. */
sealed class SyncResult {
    data class Success(
        val messagesReceived: Int,
    ) : SyncResult()

    data class Error(
        val message: UiMessage,
    ) : SyncResult()

    data object Timeout : SyncResult()

    data object NoRelay : SyncResult()
}
