package network.columba.app.service

/**
 * One peer the user shares their location with: since [startTime], until [endTime] (null while
 * sharing has no end).
 */
data class SharingSession(
    val destinationHash: String,
    val displayName: String,
    val startTime: Long,
    val endTime: Long?,
)
