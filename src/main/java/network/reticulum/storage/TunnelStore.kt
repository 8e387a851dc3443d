package network.reticulum.storage

import network.reticulum.common.ByteArrayKey
import network.reticulum.transport.TunnelInfo
import network.reticulum.transport.TunnelPathEntry

/**
 * Platform-agnostic tunnel storage.
 *
 * Stores persistent tunnel entries and their paths.
 */
interface TunnelStore {
    /**
     * Load all tunnels with their paths.
     */
    fun loadAllTunnels(): Map<ByteArrayKey, TunnelInfo>

    /**
     * Insert or update a tunnel.
     */
    fun upsertTunnel(
        tunnelId: ByteArray,
        interfaceHash: ByteArray?,
        expires: Long,
    )

    /**
     * Insert or update a tunnel path.
     */
    fun upsertTunnelPath(
        tunnelId: ByteArray,
        destHash: ByteArray,
        path: TunnelPathEntry,
    )

    /**
     * Remove a specific tunnel.
     */
    fun removeTunnel(tunnelId: ByteArray)

    /**
     * Remove all tunnels with expires older than threshold.
     *
     * @param timestampMs Unix timestamp in milliseconds
     */
    fun removeExpiredBefore(timestampMs: Long)
}
