package network.columba.app.data.repository

/**
 * A destination heard on the network through its announce.
 */
data class Announce(
    val destinationHash: String,
    val peerName: String,
    val publicKey: ByteArray,
    val appData: ByteArray?,
    val hops: Int,
    val lastSeenTimestamp: Long,
    val nodeType: String,
    val receivingInterface: String?,
    val receivingInterfaceType: String?,
    val aspect: String?,
    val isFavorite: Boolean,
    val favoritedTimestamp: Long?,
    val stampCost: Int?,
    val stampCostFlexibility: Int?,
    val peeringCost: Int?,
    val propagationTransferLimitKb: Int?,
    /** Interface types the announce came through lately, comma-separated. */
    val recentInterfaceTypes: String? = null,
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
)

/**
 * The last time an announce was heard on one interface type.
 */
data class AnnounceInterfaceSighting(
    val interfaceType: String,
    val receivingInterface: String?,
    val lastSeenTimestamp: Long,
    val hops: Int,
)
