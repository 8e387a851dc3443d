/*
 * Keeps the peer table as an immutable map inside a StateFlow. Every change goes through edit,
 * which builds a default entry for an unknown address and drops entries left with no link, no
 * pending attempt and no failures. handleDeviceDiscovered filters discovered devices, marks one as
 * connecting and calls connect. The central handlers then record the MTU and clear the failures,
 * or count a failure and set a backoff. The peripheral and identity handlers record the other link
 * and the identity on the same entries.
 */
package network.columba.app.rns.host.ble.service

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import network.columba.app.rns.host.ble.model.BleDevice

/**
 * Keeps the table of BLE peers (links in either role, MTUs, identities, traffic) and decides
 * which discovered devices to connect to: not already linked, strong enough, under
 * [maxConnections], and not backing off after failed attempts.
 */
class BleConnectionManager(
    private val maxConnections: Int,
    private val connect: (address: String) -> Boolean,
    private val now: () -> Long = System::currentTimeMillis,
) {
    /** One peer's links and counters. */
    data class BlePeer(
        val address: String,
        val identityHash: String? = null,
        val centralMtu: Int? = null,
        val peripheralMtu: Int? = null,
        val bytesReceived: Long = 0,
        val failures: Int = 0,
        val retryAfter: Long = 0,
        val connecting: Boolean = false,
    ) {
        /**
         * A peer counts as linked while either role has an MTU.
         */
        val isLinked: Boolean get() = centralMtu != null || peripheralMtu != null
    }

    private val _peers = MutableStateFlow<Map<String, BlePeer>>(emptyMap())
    val peers: StateFlow<Map<String, BlePeer>> = _peers.asStateFlow()

    /**
     * Pending attempts take up slots too; entries kept only for their backoff do not.
     */
    val connectionCount: Int get() = _peers.value.values.count { it.isLinked || it.connecting }

    suspend fun handleDeviceDiscovered(device: BleDevice) {
        val peer = _peers.value[device.address]
        // Skips peers that are already linked, have an attempt in flight, or are still inside
        // their backoff window.
        if (peer != null && (peer.isLinked || peer.connecting || now() < peer.retryAfter)) return
        // -95 dBm passes and -96 is skipped.
        if (device.rssi < MIN_RSSI || connectionCount >= maxConnections) return
        // The peer is marked before connect so the attempt already counts toward maxConnections.
        // If connect returns false, the mark is cleared, and with no failures edit removes the
        // entry.
        edit(device.address) { it.copy(connecting = true) }
        if (!connect(device.address)) edit(device.address) { it.copy(connecting = false) }
    }

    fun handleCentralConnected(
        address: String,
        mtu: Int,
    ) = edit(address) { it.copy(centralMtu = mtu, connecting = false, failures = 0, retryAfter = 0) }

    suspend fun handleCentralConnectionFailed(
        address: String,
        error: String,
    ) = edit(address) {
        // Failures accumulate across attempts and are reset only by handleCentralConnected. The
        // first failure waits 1000 shl 1 = 2000 ms, and the ninth would be 512000 ms but is capped
        // at 300000. Capping the shift at 30 keeps it from overflowing.
        val failures = it.failures + 1
        // Back off 2, 4, 8 … seconds, at most five minutes.
        it.copy(connecting = false, failures = failures, retryAfter = now() + minOf(1_000L shl minOf(failures, 30), MAX_BACKOFF_MS))
    }

    fun handleCentralDisconnected(
        address: String,
        reason: String,
    ) = edit(address) { it.copy(centralMtu = null, connecting = false) }

    fun handleCentralMtuChanged(
        address: String,
        mtu: Int,
    ) = edit(address) { it.copy(centralMtu = mtu) }

    /**
     * An MTU already reported is kept; otherwise the link starts at 23.
     */
    fun handlePeripheralConnected(address: String) = edit(address) { it.copy(peripheralMtu = it.peripheralMtu ?: DEFAULT_MTU) }

    fun handlePeripheralDisconnected(address: String) = edit(address) { it.copy(peripheralMtu = null) }

    fun handlePeripheralMtuChanged(
        address: String,
        mtu: Int,
    ) = edit(address) { it.copy(peripheralMtu = mtu) }

    fun handleIdentityReceived(
        address: String,
        identityHash: String,
    ) = edit(address) { it.copy(identityHash = identityHash) }

    /**
     * For a peer with no link, the entry created here is dropped again by edit, so its bytes, like
     * an early identity, are not kept.
     */
    fun handleDataReceived(
        address: String,
        fragment: ByteArray,
    ) = edit(address) { it.copy(bytesReceived = it.bytesReceived + fragment.size) }

    fun clear() {
        _peers.value = emptyMap()
    }

    private fun edit(
        address: String,
        change: (BlePeer) -> BlePeer,
    ) {
        // update may rerun change when writes race, so the change lambdas only compute a copy.
        _peers.update { peers ->
            val updated = change(peers[address] ?: BlePeer(address))
            // A peer with no link left is kept only while it carries a backoff.
            if (!updated.isLinked && !updated.connecting && updated.failures == 0) peers - address else peers + (address to updated)
        }
    }

    private companion object {
        const val MIN_RSSI = -95
        const val DEFAULT_MTU = 23
        const val MAX_BACKOFF_MS = 300_000L
    }
}
