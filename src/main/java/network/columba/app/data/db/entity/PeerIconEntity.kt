package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for storing peer icon information.
 *
 * Each peer can have one icon associated with their destination hash.
 */
@Entity(tableName = "peer_icons")
data class PeerIconEntity(
    /**
     * Destination hash identifying the peer.
     */
    @PrimaryKey
    val destinationHash: String,
    /**
     * Icon name.
     */
    val iconName: String,
    /**
     * Color string for the foreground.
     */
    val foregroundColor: String,
    /**
     * Color string for the background.
     */
    val backgroundColor: String,
    /**
     * Timestamp when the icon was last updated.
     */
    val updatedTimestamp: Long,
)
