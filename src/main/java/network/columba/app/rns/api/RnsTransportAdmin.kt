/*
 * Declares the contract for managing transport interfaces, shared instances, BLE and RNode links,
 * discovery and autoconnect. Suspending getters return values directly without a Result wrapper,
 * while SharedFlow properties stream status text, debug text, reactions and bare change signals.
 * The flows carry plain strings rather than typed models, so consumers must parse them.
 */
package network.columba.app.rns.api

import kotlinx.coroutines.flow.SharedFlow
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.rns.api.model.FailedInterface
import network.columba.app.rns.api.model.InterfaceConfig

/**
 * Transport, interface, BLE, RNode, and connectivity domain sub-interface.
 */
interface RnsTransportAdmin {
    // ── Connectivity and Transport ──────────────────────────────────────────

    suspend fun reloadInterfaces(configs: List<InterfaceConfig>)

    suspend fun getDiscoveredInterfaces(): List<DiscoveredInterface>

    suspend fun getFailedInterfaces(): List<FailedInterface>

    /**
     * Stats come back as an untyped map keyed by String, so callers must cast each value.
     */
    suspend fun getInterfaceStats(interfaceName: String): Map<String, Any>

    val debugInfoFlow: SharedFlow<String>

    suspend fun reconnectRNodeInterface()

    suspend fun isSharedInstanceAvailable(): Boolean

    suspend fun isHostingSharedInstance(): Boolean

    suspend fun getSharedInstanceAccessConfig(): String?

    val interfaceStatusChanged: SharedFlow<Unit>

    /**
     * interfaceStatusChanged only signals that something changed; this flow carries the status
     * text itself.
     */
    val interfaceStatusFlow: SharedFlow<String>

    val bleConnectionsFlow: SharedFlow<String>

    fun getBleConnectionDetails(): String

    /**
     * A plain non-suspending property, unlike getRNodeBattery, which suspends.
     */
    val rNodeRssi: Int

    suspend fun getRNodeBattery(): Int

    suspend fun getDebugInfo(): Map<String, Any>

    suspend fun isDiscoveryEnabled(): Boolean

    suspend fun setDiscoveryEnabled(enabled: Boolean)

    suspend fun setAutoconnectLimit(count: Int)

    suspend fun setAutoconnectIfacOnly(enabled: Boolean)

    /**
     * The endpoints are returned as a Set, so there are no duplicates.
     */
    suspend fun getAutoconnectedEndpoints(): Set<String>

    /**
     * Elements are nullable, so collectors must handle null emissions.
     */
    val reactionReceivedFlow: SharedFlow<String?>

    /**
     * Not suspending and returns nothing, so callers get no sign that the profile was applied.
     */
    fun setBatteryProfile(profile: BatteryProfile)

}
