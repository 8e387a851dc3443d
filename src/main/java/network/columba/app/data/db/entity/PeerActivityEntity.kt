package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The latest activity signal (e.g. typing) received from a peer.
 */
@Entity(tableName = "peer_activity")
data class PeerActivityEntity(
    @PrimaryKey
    val destinationHash: String,
    val lastReceivedAt: Long,
    val activityType: String,
)
