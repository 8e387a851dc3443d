package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A location shared with us by a peer.
 */
@Entity(tableName = "received_locations")
data class ReceivedLocationEntity(
    @PrimaryKey
    val id: String,
    val senderHash: String,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Float,
    val timestamp: Long,
    /** When the sharing ends; null for no end. */
    val expiresAt: Long?,
    val receivedAt: Long,
    val approximateRadius: Int = 0,
    val appearanceJson: String? = null,
)
