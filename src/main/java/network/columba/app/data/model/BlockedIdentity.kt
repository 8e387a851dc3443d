package network.columba.app.data.model

/**
 * A blocked remote identity with all of its blocked destination hashes.
 */
data class BlockedIdentity(
    val identityHash: String,
    /** The local identity that blocked it. */
    val localIdentityHash: String,
    val displayName: String?,
    val peerHashes: List<String>,
    /** The earliest block of any of its hashes. */
    val blockedTimestamp: Long,
    val isBlackholeEnabled: Boolean,
    /** False for legacy rows keyed by a destination hash instead of the identity hash. */
    val hasExplicitIdentityHash: Boolean,
    /** Aspect of each peer hash (e.g. lxmf.delivery), null when unknown. */
    val hashKinds: Map<String, String?>,
)
