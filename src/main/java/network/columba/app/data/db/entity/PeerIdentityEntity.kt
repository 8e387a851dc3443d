package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room entity for storing peer identity public keys.
 */
@Entity(tableName = "peer_identities")
data class PeerIdentityEntity(
    /**
     * Hash identifying the peer.
     */
    @PrimaryKey
    val peerHash: String,
    /**
     * Public key bytes of the peer's identity.
     */
    val publicKey: ByteArray,
    /**
     * Timestamp when this peer was last seen/used.
     */
    val lastSeenTimestamp: Long,
)
