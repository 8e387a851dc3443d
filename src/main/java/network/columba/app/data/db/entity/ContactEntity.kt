package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * A saved contact of one local identity.
 */
@Entity(tableName = "contacts", primaryKeys = ["destinationHash", "identityHash"])
data class ContactEntity(
    val destinationHash: String,
    /** The local identity that saved the contact. */
    val identityHash: String,
    val publicKey: ByteArray? = null,
    val customNickname: String? = null,
    val notes: String? = null,
    val tags: String? = null,
    val addedTimestamp: Long,
    /** How the contact was added (announce, QR code, manual entry, …). */
    val addedVia: String,
    val lastInteractionTimestamp: Long = 0,
    val isPinned: Boolean = false,
    val status: ContactStatus = ContactStatus.ACTIVE,
    /** Whether this contact is the identity's chosen propagation node. */
    val isMyRelay: Boolean = false,
)
