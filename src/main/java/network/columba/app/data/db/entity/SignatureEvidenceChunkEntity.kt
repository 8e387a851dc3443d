package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * One piece of the raw LXMF bytes kept for checking a message's signature later, once the
 * sender's public key is known. The pieces of one message are joined in [chunkIndex] order.
 */
@Entity(tableName = "message_signature_evidence", primaryKeys = ["messageId", "identityHash", "chunkIndex"])
data class SignatureEvidenceChunkEntity(
    val messageId: String,
    val identityHash: String,
    val chunkIndex: Int,
    val bytes: ByteArray,
)
