package network.columba.app.viewmodel

/**
 * Represents an error from an announce mutation.
 */
data class AnnounceError(
    val reason: AnnounceErrorReason,
    val detail: String? = null,
)
