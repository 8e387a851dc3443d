package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * Persisted outbound LXMF delivery status.
 */
@Entity(
    tableName = "pending_delivery_status",
    primaryKeys = ["identityHash", "messageHash"],
    indices = [
        Index(value = ["identityHash", "status"]),
        Index(value = ["identityHash", "updatedAt"]),
    ],
)
/**
 * One row per message per local identity: the same message hash may appear under several
 * identities, but only once for each identity.
 */
data class PendingDeliveryStatusEntity(
    /**
     * Owner identity hash - the local identity that owns this data.
     */
    val identityHash: String,
    val messageHash: String,
    val status: String,
    /** Delivery method of the message, if known. */
    val deliveryMethod: String?,
    /** Timestamp of the last status update. */
    val updatedAt: Long,
)
