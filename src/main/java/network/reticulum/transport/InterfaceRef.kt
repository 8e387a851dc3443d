package network.reticulum.transport

import java.io.IOException
import network.reticulum.common.InterfaceMode
import network.reticulum.crypto.Hashes
import network.reticulum.identity.Identity

/**
 * Transport's view of one interface. Only name, hash, online, canReceive, canSend, send,
 * wantsTunnel and tunnelId lack defaults. Every other member defaults to a disabled or neutral
 * value: FULL mode, hwMtu 500, announceCap 0.02 (2 percent of bandwidth), bitrate 0 meaning
 * unknown, no IFAC (ifacSize 0), no discovery, and zero byte counters. The default holdAnnounce
 * discards the packet and heldAnnounceCount stays 0, so announces passed to it are lost unless
 * both are overridden. The default lastDiscoveryAnnounce setter discards its value, so reads stay
 * 0 unless overridden. discoveryAnnounceInterval is in seconds: 6 * 60 * 60 = 21600, six hours.
 */
interface InterfaceRef {
    /**
     * interfaceHash is the full hash of this name's UTF-8 bytes, recomputed on every read, so
     * renaming an interface changes that hash. qualifiedName joins discoveryInterfaceType and this
     * name: with the defaults, name "eth0" gives "Interface[eth0]".
     */
    val name: String

    /**
     * Transport mode for this interface.
     * Controls announce forwarding decisions (boundary, AP, roaming).
     */
    val mode: InterfaceMode
        get() = InterfaceMode.FULL

    /**
     * Hash identifying this interface.
     */
    val hash: ByteArray

    /**
     * Full hash of the interface name.
     */
    val interfaceHash: ByteArray
        get() = Hashes.fullHash(name.toByteArray(Charsets.UTF_8))

    /**
     * Interface type followed by the interface name in brackets.
     */
    val qualifiedName: String
        get() = "$discoveryInterfaceType[$name]"

    /**
     * Send raw data through this interface.
     */
    @Throws(IOException::class, InterruptedException::class)
    fun send(data: ByteArray)

    /**
     * Whether this interface is currently online.
     */
    val online: Boolean

    /**
     * Maximum hardware transmission unit.
     */
    val hwMtu: Int
        get() = 500

    /**
     * Per-interface announce bandwidth cap (fraction 0.0-1.0).
     */
    val announceCap: Double
        get() = 0.02

    /**
     * Interface bitrate in bits/second (0 = unknown).
     */
    val bitrate: Int
        get() = 0

    /**
     * Whether this interface can receive data.
     */
    val canReceive: Boolean

    /**
     * Whether this interface can send data.
     */
    val canSend: Boolean

    /**
     * Record an incoming announce on this interface for ingress control.
     */
    fun recordIncomingAnnounce() {}

    /**
     * Whether ingress control is enabled and should be applied.
     */
    fun shouldIngressLimit(): Boolean = false

    /**
     * Detach this interface.
     */
    fun detach() {}

    /**
     * Number of held announces waiting for ingress control release.
     */
    fun heldAnnounceCount(): Int = 0

    /**
     * Hold an announce packet for later release by ingress control.
     *
     * @param destinationHash The announce destination hash
     * @param raw The raw announce packet bytes
     * @param hops Hop count from the received packet
     * @param receivingInterface The interface that received the announce
     */
    fun holdAnnounce(
        destinationHash: ByteArray,
        raw: ByteArray,
        hops: Int,
        receivingInterface: InterfaceRef,
    ) {
        // Default no-op
    }

    /**
     * Process held announces when ingress control releases them.
     */
    fun processHeldAnnounces() {
        // Default no-op
    }

    /**
     * Parent interface for sub-interfaces.
     * Null for top-level interfaces.
     */
    val parentInterface: InterfaceRef? get() = null

    /**
     * Timestamp of the last discovery announce for this interface.
     */
    var lastDiscoveryAnnounce: Long
        get() = 0L
        set(value) { /* no-op */ }

    /**
     * Whether tunnel synthesis is requested for this interface.
     */
    var wantsTunnel: Boolean

    /**
     * Tunnel ID for this interface, or null if none.
     */
    var tunnelId: ByteArray?

    /**
     * Identity of this interface derived from the IFAC configuration.
     */
    val ifacIdentity: Identity? get() = null

    /**
     * Number of bytes received through this interface.
     */
    val rxBytes: Long get() = 0

    /**
     * Number of bytes transmitted through this interface.
     */
    val txBytes: Long get() = 0

    /**
     * Interface access code key.
     * Null if IFAC is not enabled on this interface.
     */
    val ifacKey: ByteArray? get() = null

    /**
     * IFAC size in bytes (0 if IFAC disabled).
     */
    val ifacSize: Int get() = 0

    // ── KISS framing flag ─────────────────────────────────────────────────

    /**
     * Whether this interface uses KISS framing.
     */
    val kissFraming: Boolean get() = false

    /**
     * Whether this interface is connected to a shared instance.
     */
    val isConnectedToSharedInstance: Boolean get() = false

    /**
     * Whether this interface is a local shared instance.
     */
    val isLocalSharedInstance: Boolean get() = false

    /**
     * Whether announces originating from an INTERNAL interface may be
     * forwarded out through this interface.
     */
    val announcesFromInternal: Boolean get() = true

    /**
     * Whether announces are allowed to be forwarded to INTERNAL interfaces
     * from this source. Null if not configured.
     */
    val announcesToInternal: Boolean? get() = null

    /** Last received-signal-path RSSI (dBm) for outbound stats reporting. */
    val rStatRssi: Int? get() = null

    /** Last received-signal-path SNR (dB) for outbound stats reporting. */
    val rStatSnr: Float? get() = null

    /** Last received-signal-path link quality for outbound stats reporting. */
    val rStatQ: Float? get() = null

    // ── Discovery metadata ────────────────────────────────────────────────

    /**
     * User-friendly interface name for discovery announce app_data.
     */
    val discoveryName: String? get() = null

    /**
     * Interface type name for discovery announce app_data.
     */
    val discoveryInterfaceType: String get() = "Interface"

    /**
     * Discovery announce interval in seconds.
     */
    val discoveryAnnounceInterval: Long get() = 6 * 60 * 60L

    /**
     * Stamp value for discovery announces.
     */
    val discoveryStampValue: Int? get() = null

    /**
     * Whether to encrypt discovery announces.
     */
    val discoveryEncrypt: Boolean get() = false

    /**
     * Latitude for discovery announce (geolocation).
     */
    val discoveryLatitude: Double? get() = null

    /**
     * Longitude for discovery announce (geolocation).
     */
    val discoveryLongitude: Double? get() = null

    /**
     * Height for discovery announce (geolocation).
     */
    val discoveryHeight: Double? get() = null

    /**
     * Extra arbitrary data for discovery announce.
     */
    val discoveryData: Map<Int, Any?>? get() = null

    /**
     * Whether to publish IFAC credentials in discovery announce.
     */
    val discoveryPublishIfac: Boolean get() = false

    /**
     * Whether this interface supports interface discovery.
     */
    val supportsDiscovery: Boolean get() = false

    /**
     * Whether this interface is discoverable.
     */
    val discoverable: Boolean get() = false

    /**
     * IFAC network name (for discovery announce pass-through).
     */
    val ifacNetname: String? get() = null

    /**
     * IFAC passphrase (for discovery announce pass-through).
     */
    val ifacNetkey: String? get() = null

    /**
     * Whether this interface can negotiate a larger link MTU.
     */
    val supportsLinkMtuDiscovery: Boolean get() = false
}
