/*
 * Records one path reached through a tunnel, with its sender, hop count, expiry time, random blobs
 * and originating packet hash.
 */
package network.reticulum.transport

/**
 * Tunnel path reference
 */
data class TunnelPathEntry(
    val timestamp: Long,
    val receivedFrom: ByteArray,
    val hops: Int,
    val expires: Long,
    val randomBlobs: MutableList<ByteArray>,
    val packetHash: ByteArray
) {
    fun isExpired(): Boolean = System.currentTimeMillis() > expires

    /**
     * The timestamp, expires and randomBlobs fields are ignored, so entries with the same sender,
     * hop count and packet are equal even when their times differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TunnelPathEntry) return false
        return receivedFrom.contentEquals(other.receivedFrom) &&
                hops == other.hops && packetHash.contentEquals(other.packetHash)
    }

    /**
     * Combines the same three fields as equals, so equal entries get the same hash.
     */
    override fun hashCode(): Int {
        var result = receivedFrom.contentHashCode()
        result = 31 * result + hops
        result = 31 * result + packetHash.contentHashCode()
        return result
    }
}
