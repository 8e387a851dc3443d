package network.columba.app.data.db.dao

/**
 * Position of one announce in arrival order: newest timestamp first, hash as tie-breaker.
 */
data class AnnounceArrivalMarker(
    val lastSeenTimestamp: Long,
    val destinationHash: String,
)
