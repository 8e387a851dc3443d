package network.columba.app.data.db.entity

import androidx.room.Entity

/**
 * One blocked peer hash of a local identity. Rows sharing [peerIdentityHash] belong to one
 * blocked identity.
 */
@Entity(tableName = "blocked_peers", primaryKeys = ["peerHash", "identityHash"])
data class BlockedPeerEntity(
    val peerHash: String,
    /** The local identity that blocked the peer. */
    val identityHash: String,
    /** The blocked peer's identity hash; null on rows that predate it. */
    val peerIdentityHash: String? = null,
    val displayName: String? = null,
    val blockedTimestamp: Long,
    val isBlackholeEnabled: Boolean = false,
    /** Aspect of the destination the hash was blocked under. */
    val routingAspect: String? = null,
)
