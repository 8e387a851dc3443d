package network.columba.app.viewmodel

import android.net.Uri

/**
 * UI state for identity management screen.
 */
sealed class IdentityManagerUiState {
    /** Idle state. */
    object Idle : IdentityManagerUiState()

    /** Loading state during operation. */
    data class Loading(
        val message: UiMessage,
    ) : IdentityManagerUiState()

    /** Operation succeeded. */
    data class Success(
        val message: UiMessage,
    ) : IdentityManagerUiState()

    /** Operation failed with error. */
    data class Error(
        val message: UiMessage,
    ) : IdentityManagerUiState()

    /** Identity exported and ready to share. */
    data class ExportReady(
        val uri: Uri,
    ) : IdentityManagerUiState()

    /** Identity text exported and ready to paste. */
    data class ExportTextReady(
        val base32String: String,
    ) : IdentityManagerUiState()

    /** App must be restarted to apply. */
    object RequiresRestart : IdentityManagerUiState()
}
