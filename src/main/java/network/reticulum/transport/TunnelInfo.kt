/*
 * Holds a tunnel's state: its interface, its creation, activity and expiry times in epoch
 * milliseconds, its traffic counters, and the paths recorded through it.
 */
package network.reticulum.transport

import network.reticulum.common.ByteArrayKey

/**
 * Tunnel information
 */
data class TunnelInfo(
    val tunnelId: ByteArray,
    var interface_: InterfaceRef?,
    val createdAt: Long = System.currentTimeMillis(),
    var lastActivity: Long = System.currentTimeMillis(),
    // Expires after seven days by default
    var expires: Long = System.currentTimeMillis() + 604800000L,
    var txBytes: Long = 0,
    var rxBytes: Long = 0,
    val paths: MutableMap<ByteArrayKey, TunnelPathEntry> = mutableMapOf()
) {
    /**
     * The comparison is strict, so a tunnel is still live at exactly the expires millisecond.
     */
    fun isExpired(): Boolean = System.currentTimeMillis() > expires

    /**
     * Equality depends only on tunnelId content, so copies with different interfaces or paths
     * compare equal. hashCode follows the same rule.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TunnelInfo) return false
        return tunnelId.contentEquals(other.tunnelId)
    }

    override fun hashCode(): Int = tunnelId.contentHashCode()
}
