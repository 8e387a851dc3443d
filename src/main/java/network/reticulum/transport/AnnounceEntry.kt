/*
 * Holds one announce's raw packet with its retransmission bookkeeping; equality and hashing use
 * only the destination hash.
 */
package network.reticulum.transport

data class AnnounceEntry(
    val destinationHash: ByteArray,
    val timestamp: Long,
    var retransmits: Int,
    var retransmitTimeout: Long, // Next allowed retransmit time (absolute timestamp)
    val raw: ByteArray,
    val hops: Int,
    val receivingInterfaceHash: ByteArray,
    var localRebroadcasts: Int, // Count of overheard rebroadcasts
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AnnounceEntry) return false
        // Compares contents because ByteArray equality is identity; timestamps, counters and raw
        // bytes are ignored.
        return destinationHash.contentEquals(other.destinationHash)
    }

    override fun hashCode(): Int = destinationHash.contentHashCode()
}
