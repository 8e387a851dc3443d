package network.columba.app.data.model

/**
 * A regulatory frequency region an RNode may transmit in, matched by [id].
 */
data class FrequencyRegion(
    val id: String,
    val name: String,
    val frequencyStart: Long,
    val frequencyEnd: Long,
    val maxTxPower: Int,
)
