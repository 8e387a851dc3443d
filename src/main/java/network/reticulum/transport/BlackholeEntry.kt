/*
 * Describes one blocked source with an optional end time and reason; equality and hashing compare
 * all three fields, the source by array content.
 */
package network.reticulum.transport

/**
 * Blackhole entry — blocks announces and path responses from a specific identity.
 */
data class BlackholeEntry(
    val source: ByteArray,
    val until: Long?,
    val reason: String?,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BlackholeEntry) return false
        return source.contentEquals(other.source) &&
            until == other.until &&
            reason == other.reason
    }

    override fun hashCode(): Int {
        var result = source.contentHashCode()
        // A null until or reason adds 0, consistent with equals treating two nulls as equal.
        result = 31 * result + (until?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        return result
    }
}
