package network.columba.app.rns.api

import kotlinx.coroutines.flow.Flow
import network.columba.app.rns.api.model.AnnounceEvent
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.Link
import network.columba.app.rns.api.model.LinkSpeedProbeResult
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.PacketReceipt
import network.columba.app.rns.api.model.PacketType
import network.columba.app.rns.api.model.ReceivedPacket
import network.columba.app.rns.api.model.ReticulumConfig

/**
 * Core Reticulum domain sub-interface: lifecycle, identities, destinations, packets, links, paths
 * and blocking.
 */
interface RnsCore {
    // ── Lifecycle ──────────────────────────────────────────────────────────

    /** The stack's status; a new collector first gets the current one. */
    val networkStatus: Flow<NetworkStatus>

    suspend fun initialize(config: ReticulumConfig): Result<Unit>

    suspend fun shutdown(): Result<Unit>

    // ── Identity ───────────────────────────────────────────────────────────

    suspend fun createIdentity(): Result<Identity>

    suspend fun loadIdentity(path: String): Result<Identity>

    suspend fun saveIdentity(identity: Identity, path: String): Result<Unit>

    /** The identity known for [hash], or null when none was heard or restored. */
    suspend fun recallIdentity(hash: ByteArray): Identity?

    /**
     * Creates and stores a new identity. The map carries "success" and either "error" or the
     * identity-key entries ("key_data", "display_name", "identity_hash", "destination_hash",
     * "file_path", "public_key").
     */
    suspend fun createIdentityWithName(displayName: String): Map<String, Any?>

    /** Imports an identity file; the map has the same entries as [createIdentityWithName]'s. */
    suspend fun importIdentityFile(fileData: ByteArray, displayName: String): Map<String, Any?>

    /** Writes [keyData] as an identity file at [filePath] and returns the file's bytes. */
    suspend fun exportIdentityFile(keyData: ByteArray, filePath: String): ByteArray

    /** The private key of the active identity, or null when none is loaded. */
    suspend fun getFullIdentityKey(): ByteArray?

    // ── Destinations and announces ─────────────────────────────────────────

    suspend fun createDestination(identity: Identity, direction: Direction, type: DestinationType, appName: String, aspects: List<String>): Result<Destination>

    suspend fun announceDestination(destination: Destination, appData: ByteArray? = null): Result<Unit>

    /** Announces the delivery destination now, with [displayName] as its app data. */
    suspend fun triggerAutoAnnounce(displayName: String): Result<Unit>

    fun observeAnnounces(): Flow<AnnounceEvent>

    suspend fun restorePeerIdentities(peers: List<Pair<String, ByteArray>>): Result<Int>

    suspend fun restoreAnnounceIdentities(announces: List<Pair<String, ByteArray>>): Result<Int>

    // ── Packets and links ──────────────────────────────────────────────────

    suspend fun sendPacket(destination: Destination, data: ByteArray, packetType: PacketType = PacketType.DATA): Result<PacketReceipt>

    fun observePackets(): Flow<ReceivedPacket>

    suspend fun establishLink(destination: Destination): Result<Link>

    suspend fun closeLink(link: Link): Result<Unit>

    suspend fun sendOverLink(link: Link, data: ByteArray): Result<Unit>

    /** Links as they come up and close. */
    fun observeLinkEvents(): Flow<Link>

    suspend fun probeLinkSpeed(destinationHash: ByteArray, timeoutSeconds: Float, deliveryMethod: String): LinkSpeedProbeResult

    suspend fun establishConversationLink(destinationHash: ByteArray, timeoutSeconds: Float): Result<LinkSpeedProbeResult>

    /** Closes the conversation links to a peer; false when there was none. */
    suspend fun closeConversationLink(destinationHash: ByteArray): Boolean

    /** The peer's conversation link, or null when there is none. */
    suspend fun getConversationLinkStatus(destinationHash: ByteArray): LinkSpeedProbeResult?

    // ── Paths and transport ────────────────────────────────────────────────

    suspend fun hasPath(destinationHash: ByteArray): Boolean

    suspend fun requestPath(destinationHash: ByteArray): Result<Unit>

    suspend fun getHopCount(destinationHash: ByteArray): Int?

    suspend fun getNextHopInterfaceName(destinationHash: ByteArray): String?

    /** Hex hashes of the destinations in the path table. */
    suspend fun getPathTableHashes(): List<String>

    suspend fun persistTransportData()

    suspend fun isTransportEnabled(): Boolean

    // ── Blocking ───────────────────────────────────────────────────────────

    suspend fun blockDestination(destHashHex: String): Result<Unit>

    suspend fun unblockDestination(destHashHex: String): Result<Unit>

    suspend fun blockIdentity(identityHashHex: String): Result<Unit>

    suspend fun unblockIdentity(identityHashHex: String): Result<Unit>

    suspend fun blackholeIdentity(identityHashHex: String): Result<Unit>

    suspend fun unblackholeIdentity(identityHashHex: String): Result<Unit>
}
