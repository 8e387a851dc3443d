/*
 * Reports how an export ended, as per-category item counts on success or a user-facing message on
 * error.
 */
package network.columba.app.migration

import network.columba.app.viewmodel.UiMessage

sealed class ExportResult {
    /**
     * callHistoryCount defaults to zero, so callers may leave it out.
     */
    data class Success(
        val identityCount: Int,
        val messageCount: Int,
        val contactCount: Int,
        val announceCount: Int,
        val peerIdentityCount: Int,
        val interfaceCount: Int,
        val customThemeCount: Int,
        val callHistoryCount: Int = 0,
    ) : ExportResult()

    data class Error(
        val message: UiMessage,
        val cause: Throwable? = null,
    ) : ExportResult()
}
