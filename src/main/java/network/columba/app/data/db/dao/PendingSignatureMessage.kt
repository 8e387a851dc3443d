package network.columba.app.data.db.dao

/**
 * Key of a message whose signature check waits for the sender's public key.
 */
data class PendingSignatureMessage(
    val id: String,
    val identityHash: String,
)
