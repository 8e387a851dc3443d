/*
 * Implements RnsTransportAdmin on the RNS.Reticulum object held by PythonRnsRuntime. Interface
 * stats come from get_interface_stats and are labelled for display. A reload writes the new
 * interface list to the config file, then detaches and attaches interfaces following a
 * LiveReloadPlan built from the running, desired and previous sets. After a reload or an RNode
 * reconnect, publishStatus pushes a JSON snapshot, the BLE details and a change tick onto shared
 * flows. Top-level helpers format interface labels, the shared instance access config and
 * per-interface counters, and reactions are derived from the runtime's incoming messages.
 */
package network.columba.app.rns.backend.py

import android.util.Log
import com.chaquo.python.PyObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.withContext
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.rns.api.model.FailedInterface
import network.columba.app.rns.api.model.InterfaceConfig
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import kotlin.Pair

/**
 * [RnsTransportAdmin] over the running RNS.Reticulum: a reload rewrites the config file and
 * detaches, attaches or restarts only the interfaces that [LiveReloadPlan] names.
 */
class PythonRnsTransportAdmin(
    private val runtime: PythonRnsRuntime,
) : RnsTransportAdmin {
    /**
     * Replays the last JSON emitted by getDebugInfo to new collectors.
     */
    private val debugInfo = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 8)
    /**
     * Has no replay, so a tick only reaches collectors that are already active.
     */
    private val statusChanged = MutableSharedFlow<Unit>(extraBufferCapacity = 8)
    private val status = MutableSharedFlow<String>(replay = 1, extraBufferCapacity = 8)
    private val bleConnections = MutableSharedFlow<String>(extraBufferCapacity = 8)

    /**
     * Throws BackendNotReady when nothing is running; the shared instance and discovery queries
     * read runtime.reticulum directly and answer false or null instead.
     */
    private fun reticulum(): PyObject = runtime.reticulum ?: throw RnsException(RnsError.BackendNotReady)

    /** The interfaces' stats, each with the name to show and its short form. */
    @Suppress("UNCHECKED_CAST")
    private fun interfaceSnapshot(): List<Map<String, Any?>> =
        ((reticulum().callAttr("get_interface_stats").toKotlin() as Map<String, Any?>)["interfaces"] as List<Map<String, Any?>>).map {
            val (label, short) =
                formatLocalInterfaceLabel(
                    it["type"].toString(),
                    it["bind_port"]?.toString(),
                    it["socket_path"] as? String,
                    it["target_ip"] as? String,
                    it["target_port"]?.toString(),
                    it["name"].toString(),
                )
            // Adds display_name and short_name, replacing any keys of those names in the stats.
            it + mapOf("display_name" to label, "short_name" to short)
        }

    /**
     * Used both as the plan's running set and to find enabled interfaces that failed to start.
     */
    private fun runningNames(): Set<String> = reticulum()["interfaces"]!!.asList().map { it!!["name"].toString() }.toSet()

    override suspend fun reloadInterfaces(configs: List<InterfaceConfig>) {
        // The file and runtime.config are updated before the live changes, so they already hold
        // the new list if a detach or attach throws.
        withContext(Dispatchers.IO) {
            val reticulum = reticulum()
            val previous = runtime.config ?: throw RnsException(RnsError.BackendNotReady)
            // Only the interface list changes; every other setting is copied from the running
            // config.
            val config = previous.copy(enabledInterfaces = configs)
            File(config.storagePath, "config").writeText(RnsConfigFile.build(config, hostShareInstance = config.shareInstanceHosting))
            runtime.config = config
            // Disabled entries are left out of both maps, so disabling an interface makes it
            // absent from the desired set.
            val plan =
                LiveReloadPlan.compute(
                    running = runningNames(),
                    desired = configs.filter { it.enabled }.associateBy { it.name },
                    baseline = previous.enabledInterfaces.filter { it.enabled }.associateBy { it.name },
                )
            Log.i(TAG, "reloadInterfaces: $plan")
            (plan.toDetach + plan.toReload).forEach { reticulum.callAttr("detach_interface", it) }
            (plan.toAttach + plan.toReload).forEach { reticulum.callAttr("attach_interface", it) }
            publishStatus()
        }
    }

    /**
     * getBleConnectionDetails takes a second snapshot of its own, so the two emitted values come
     * from separate reads.
     */
    private suspend fun publishStatus() {
        val snapshot = interfaceSnapshot()
        status.emit(JSONArray(snapshot.map { JSONObject(it) }).toString())
        bleConnections.emit(getBleConnectionDetails())
        statusChanged.emit(Unit)
    }

    override suspend fun getDiscoveredInterfaces(): List<DiscoveredInterface> =
        withContext(Dispatchers.IO) {
            // Missing numbers default to 0 and missing IFAC strings to empty, while missing
            // position and port stay null.
            reticulum().callAttr("get_discovered_interfaces")!!.asList().map { py ->
                @Suppress("UNCHECKED_CAST")
                val d = py.toKotlin() as Map<String, Any?>
                // lastHeard turns seconds into milliseconds, so 1.5 gives 1500.
                DiscoveredInterface(
                    name = d["name"].toString(),
                    type = d["type"].toString(),
                    reachableOn = d["reachable_on"] as? String,
                    port = (d["port"] as? Number)?.toInt(),
                    latitude = (d["latitude"] as? Number)?.toDouble(),
                    longitude = (d["longitude"] as? Number)?.toDouble(),
                    frequency = (d["frequency"] as? Number)?.toLong() ?: 0,
                    bandwidth = (d["bandwidth"] as? Number)?.toInt() ?: 0,
                    spreadingFactor = (d["spreading_factor"] as? Number)?.toInt() ?: 0,
                    codingRate = (d["coding_rate"] as? Number)?.toInt() ?: 0,
                    ifacNetname = d["ifac_netname"] as? String ?: "",
                    ifacNetkey = d["ifac_netkey"] as? String ?: "",
                    hops = (d["hops"] as? Number)?.toInt() ?: 0,
                    lastHeard = ((d["last_heard"] as? Number)?.toDouble()?.times(1000))?.toLong() ?: 0,
                )
            }
        }

    /** Enabled interfaces of the config that are not running. */
    override suspend fun getFailedInterfaces(): List<FailedInterface> {
        // An enabled config entry whose name is not running is reported with a null reason; this
        // throws when nothing is running.
        val running = runningNames()
        return runtime.config?.enabledInterfaces.orEmpty().filter { it.enabled && it.name !in running }.map { FailedInterface(it.name, null) }
    }

    /**
     * An unknown interface name gives an empty map.
     */
    override suspend fun getInterfaceStats(interfaceName: String): Map<String, Any> = interfaceStatsFromSnapshot(interfaceSnapshot(), interfaceName).orEmpty()

    override val debugInfoFlow: SharedFlow<String> = debugInfo.asSharedFlow()

    override suspend fun reconnectRNodeInterface() {
        withContext(Dispatchers.IO) {
            val reticulum = reticulum()
            // Each interface of an RNode type is detached and attached again by name.
            interfaceSnapshot().filter { it["type"] in RNODE_TYPES }.forEach {
                reticulum.callAttr("detach_interface", it["name"])
                reticulum.callAttr("attach_interface", it["name"])
            }
            publishStatus()
        }
    }

    /**
     * True only while this instance hosts the shared instance and has a non-empty RPC key.
     */
    override suspend fun isSharedInstanceAvailable(): Boolean = sharedInstanceAccessConfig(runtime.reticulum) != null

    override suspend fun isHostingSharedInstance(): Boolean = runtime.reticulum?.get("is_shared_instance")?.toBoolean() ?: false

    override suspend fun getSharedInstanceAccessConfig(): String? = sharedInstanceAccessConfig(runtime.reticulum)

    override val interfaceStatusChanged: SharedFlow<Unit> = statusChanged.asSharedFlow()

    override val interfaceStatusFlow: SharedFlow<String> = status.asSharedFlow()

    override val bleConnectionsFlow: SharedFlow<String> = bleConnections.asSharedFlow()

    /** The AndroidBLE interfaces (ble-reticulum) with their state, as a JSON array. */
    override fun getBleConnectionDetails(): String =
        JSONArray(interfaceSnapshot().filter { it["type"] == "AndroidBLE" }.map { JSONObject(it) }).toString()

    /**
     * The first RNode interface that reports a numeric value wins; if none does, reading this
     * throws.
     */
    override val rNodeRssi: Int
        get() = rNodeStat("rssi")

    override suspend fun getRNodeBattery(): Int = rNodeStat("battery_percent")

    private fun rNodeStat(key: String): Int =
        interfaceSnapshot().filter { it["type"] in RNODE_TYPES }.firstNotNullOfOrNull { (it[key] as? Number)?.toInt() }
            ?: throw RnsException(RnsError.Generic("No RNode interface reports $key"))

    override suspend fun getDebugInfo(): Map<String, Any> =
        withContext(Dispatchers.IO) {
            // Works without a running instance and then reports initialized as false, with an
            // empty storage path if there is no config.
            val reticulum = runtime.reticulum
            val info =
                buildMap {
                    put("initialized", reticulum != null)
                    put("storage_path", runtime.config?.storagePath.orEmpty())
                    runtime.identity?.let { put("identity_hash", it.bytes("hash").joinToString("") { b -> "%02x".format(b) }) }
                    if (reticulum != null) {
                        put("transport_enabled", reticulum.callAttr("transport_enabled")!!.toBoolean())
                        put("interfaces", interfaceSnapshot())
                    }
                    // The pending outbound count appears only once the router exists.
                    runtime.router?.let { put("pending_outbound", it["pending_outbound"]!!.asList().size) }
                }
            // The same map also goes out as JSON on debugInfoFlow.
            debugInfo.emit(JSONObject(info).toString())
            info
        }

    override suspend fun isDiscoveryEnabled(): Boolean = runtime.reticulum?.get("discover_interfaces")?.toBoolean() ?: false

    override suspend fun setDiscoveryEnabled(enabled: Boolean) {
        // These setters write attributes on the Reticulum object directly and throw
        // BackendNotReady when nothing is running.
        reticulum().put("discover_interfaces", enabled)
    }

    override suspend fun setAutoconnectLimit(count: Int) {
        reticulum().put("autoconnect_discovered_interfaces", count)
    }

    override suspend fun setAutoconnectIfacOnly(enabled: Boolean) {
        reticulum().put("autoconnect_ifac_only", enabled)
    }

    override suspend fun getAutoconnectedEndpoints(): Set<String> =
        reticulum().callAttr("get_autoconnected_endpoints")!!.asList().map { it.toString() }.toSet()

    /** Reactions that arrive, as JSON with the target message, the emoji and the sender. */
    override val reactionReceivedFlow: SharedFlow<String?> =
        runtime.incoming
            .mapNotNull { message ->
                message.reaction?.let {
                    // The flow is shared eagerly on runtime.scope without replay, so a reaction
                    // that arrives while nobody collects is lost.
                    JSONObject()
                        .put("reaction_to", it["reaction_to"])
                        .put("emoji", it["emoji"])
                        .put("sender", message.sourceHash)
                        .put("message_hash", message.messageHash)
                        .toString()
                }
            }.shareIn(runtime.scope, SharingStarted.Eagerly)

    /** Battery tuning is not supported by this backend; the profile is kept with the running config. */
    override fun setBatteryProfile(profile: BatteryProfile) {
        // With no running config this stays null.
        runtime.config = runtime.config?.copy(batteryProfile = profile)
    }

    private companion object {
        const val TAG = "PythonRnsTransportAdmin"
        /**
         * Only these two type names count as RNode interfaces for reconnect, RSSI and battery.
         */
        val RNODE_TYPES = setOf("RNodeInterface", "ColumbaRNodeInterface")
    }
}

/**
 * A null instance counts as not hosting and gives null.
 */
internal fun sharedInstanceAccessConfig(instance: PyObject?): String? {
    // rpc_key is only read, as bytes, when this instance hosts the shared instance.
    val isHosting = instance?.get("is_shared_instance")?.toJava(Boolean::class.java) ?: false
    val rpcKey = if (isHosting) instance?.get("rpc_key")?.toJava(ByteArray::class.java) else null
    return formatSharedInstanceAccessConfig(isHosting, rpcKey)
}

internal fun interfaceStatsFromSnapshot(
    interfaces: List<Map<String, Any?>>,
    interfaceName: String,
): Map<String, Any>? {
    // An unknown name gives null; a missing online flag reads false and missing counters read 0.
    val stats = interfaces.firstOrNull { it["name"] == interfaceName } ?: return null
    val online = stats["online"] as? Boolean ?: false
    val rxBytes = (stats["rx_bytes"] as? Number)?.toLong() ?: 0L
    val txBytes = (stats["tx_bytes"] as? Number)?.toLong() ?: 0L
    return mapOf("online" to online, "rxb" to rxBytes, "txb" to txBytes)
}

internal fun formatSharedInstanceAccessConfig(isHosting: Boolean, rpcKey: ByteArray?): String? {
    // Null unless this instance hosts and has a non-empty RPC key.
    if (!isHosting || rpcKey == null || rpcKey.isEmpty()) return null
    // Masking with 0xff gives two lowercase hex digits per byte, so the byte -1 becomes "ff".
    val keyHex = rpcKey.joinToString("") { "%02x".format(it.toInt() and 0xff) }
    // The ports are constants here and are not read from the instance.
    return buildString {
        appendLine("[reticulum]")
        appendLine("  share_instance = yes")
        appendLine("  shared_instance_type = tcp")
        appendLine("  shared_instance_port = 37428")
        appendLine("  instance_control_port = 37429")
        appendLine("  rpc_key = $keyHex")
    }
}

internal fun formatLocalInterfaceLabel(
    pyClassName: String,
    bindPort: String?,
    socketPath: String?,
    targetIp: String?,
    targetPort: String?,
    rawName: String,
): Pair<String, String> =
    when (pyClassName) {
        "LocalServerInterface" -> {
            // Prefers the socket path with NUL characters removed as "unix:<path>", then the bind
            // port as "TCP <port>", then "TCP 37428"; blank values and "None" are skipped.
            val bindAddress = socketPath
                ?.replace("\u0000", "")
                ?.takeIf { it.isNotBlank() && it != "None" }
                ?.let { "unix:$it" }
                ?: bindPort?.takeIf { it.isNotBlank() && it != "None" } ?.let { "TCP $it" }
                ?: "TCP 37428"
            "Shared Instance @ $bindAddress" to "Shared Instance (host)"
        }

        "LocalClientInterface" -> {
            val cleanIp = targetIp?.takeIf { it.isNotBlank() && it != "None" }
            val cleanPort = targetPort?.takeIf { it.isNotBlank() && it != "None" }
            // Uses ip:port when both are present, "port <n>" when only the port is, and otherwise
            // the raw name.
            val endpoint = when {
                cleanIp != null && cleanPort != null -> "$cleanIp:$cleanPort"
                cleanPort != null -> "port $cleanPort"
                else -> rawName
            }
            "Client @ $endpoint" to "Shared Instance (client)"
        }

        else -> rawName to rawName.substringBefore("[").trim()
    }
