/*
 * Serializable record holding one peer's hash, public key and last-seen timestamp.
 */
package network.columba.app.migration

import kotlinx.serialization.Serializable

@Serializable
data class PeerIdentityExport(
    val peerHash: String,
    val publicKey: String,
    val lastSeenTimestamp: Long,
)
