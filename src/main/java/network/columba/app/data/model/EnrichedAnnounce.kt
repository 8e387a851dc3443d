package network.columba.app.data.model

/**
 * An announce joined with the peer's icon and the interface types it was heard on lately.
 */
data class EnrichedAnnounce(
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
    /** Comma-separated interface types of the recent sightings; null when there are none. */
    val recentInterfaceTypes: String?,
    val iconName: String?,
    val iconForegroundColor: String?,
    val iconBackgroundColor: String?,
)
