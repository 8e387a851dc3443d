// Stand-in for RNS.Reticulum of the Python package RNS: reads the config file in its config
// directory (the one the app writes), and reports each enabled interface of it as configured,
// without opening any socket. Discovery sees the server interfaces that the other
// instances of the JVM configured. For an AndroidBLE interface it does the part of the
// ble-reticulum driver: it creates the app's KotlinBLEBridge on the application that Python was
// started on, starts it, and reports the bridge's linked peers.
package standin.rns

import com.chaquo.python.Python
import com.chaquo.python.android.AndroidPlatform
import java.io.File
import network.columba.app.rns.host.ble.bridge.KotlinBLEBridge

@Suppress("FunctionName", "PropertyName")
class Reticulum
    @JvmOverloads
    constructor(
        configdir: String? = null,
    ) {
        @JvmField val configdir: String = configdir ?: File(System.getProperty("user.home"), ".reticulum").path

        @JvmField var is_shared_instance: Boolean

        @JvmField var rpc_key: ByteArray?

        @JvmField var discover_interfaces: Boolean

        @JvmField var autoconnect_discovered_interfaces: Int

        @JvmField var autoconnect_ifac_only: Boolean

        /** The interfaces started from the config, by name. */
        @JvmField val interfaces: MutableList<Interface> = java.util.concurrent.CopyOnWriteArrayList()

        private val transportEnabled: Boolean
        private val transportIdentity: Identity
        private val knownFile = File(this.configdir, "storage/known_destinations")

        init {
            val config = readConfig()
            val reticulum = config["reticulum"].orEmpty()
            transportEnabled = reticulum["enable_transport"].yes()
            is_shared_instance = reticulum["share_instance"].yes()
            discover_interfaces = reticulum["discover_interfaces"].yes()
            autoconnect_discovered_interfaces = reticulum["autoconnect_discovered_interfaces"]?.toIntOrNull() ?: 0
            autoconnect_ifac_only = false
            val identityFile = File(this.configdir, "storage/transport_identity")
            transportIdentity = Identity.from_file(identityFile.path) ?: Identity().also { it.to_file(identityFile.path) }
            rpc_key = reticulum["rpc_key"]?.let(::hexBytes) ?: Identity.full_hash(transportIdentity.get_private_key()!!)
            if (knownFile.isFile) {
                knownFile.readLines().map { it.split(' ') }.filter { it.size == 2 }.forEach {
                    Identity.remember(null, hexBytes(it[0]), hexBytes(it[1]))
                }
            }
            // A hosting instance serves the local apps through its local server interface.
            if (is_shared_instance) interfaces += Interface("Shared Instance[37428]", "LocalServerInterface", mapOf("bind_port" to "37428"))
            interfaceSections(config).keys.forEach { attach_interface(it) }
            Network.instances += this
        }

        fun transport_enabled(): Boolean = transportEnabled

        /** Starts the interface [name] as the config file now describes it. */
        fun attach_interface(name: String): Boolean {
            val settings = interfaceSections(readConfig())[name] ?: return false
            if (!settings["enabled"].yes() || settings["type"] == null) return false
            detach_interface(name)
            val bleBridge = if (settings["type"] == "AndroidBLE") startBleBridge(settings) else null
            interfaces += Interface(name, settings["type"]!!, settings, bleBridge)
            return true
        }

        fun detach_interface(name: String): Boolean {
            val detached = interfaces.filter { it.name == name }
            detached.forEach { it.bleBridge?.stop() }
            return interfaces.removeAll(detached)
        }

        /** As ble-reticulum's driver does: the app's bridge on Python's application, started with the section's settings. */
        private fun startBleBridge(settings: Map<String, String>): KotlinBLEBridge =
            KotlinBLEBridge((Python.getPlatform() as AndroidPlatform).getApplication()).also { bridge ->
                bridge.start(settings.getValue("max_connections").toInt(), settings.getValue("ble_power_preset"))
                bridge.setIdentity(transportIdentity.hash!!)
            }

        fun get_interface_stats(): MutableMap<Any?, Any?> =
            linkedMapOf(
                "interfaces" to interfaces.mapTo(ArrayList<Any?>()) { it.stats() },
                "transport_enabled" to transportEnabled,
            )

        /** Server interfaces configured by the other instances, while discovery is on. */
        fun get_discovered_interfaces(): MutableList<Any?> {
            if (!discover_interfaces) return ArrayList()
            return Network.instances
                .filter { it !== this }
                .flatMap { it.interfaces }
                .filter { it.type == "TCPServerInterface" }
                .mapTo(ArrayList()) {
                    linkedMapOf<Any?, Any?>(
                        "name" to it.name,
                        "type" to it.type,
                        "reachable_on" to it.settings["listen_ip"],
                        "port" to it.settings["listen_port"]?.toIntOrNull(),
                        "ifac_netname" to it.settings["network_name"],
                        "ifac_netkey" to it.settings["passphrase"],
                        "hops" to 1,
                        "last_heard" to System.currentTimeMillis() / 1000.0,
                    )
                }
        }

        /** The discovered endpoints that autoconnect takes: the first N (none at 0), IFAC-only if set. */
        fun get_autoconnected_endpoints(): MutableList<Any?> {
            @Suppress("UNCHECKED_CAST")
            val eligible =
                get_discovered_interfaces()
                    .map { it as Map<Any?, Any?> }
                    .filter { !autoconnect_ifac_only || it["ifac_netname"] != null }
            return eligible.take(autoconnect_discovered_interfaces.coerceAtLeast(0)).mapTo(ArrayList()) { "${it["reachable_on"]}:${it["port"]}" }
        }

        fun exit_handler() {
            persistKnownDestinations()
            interfaces.forEach { it.bleBridge?.stop() }
            interfaces.clear()
            Network.instances.remove(this)
        }

        internal fun persistKnownDestinations() {
            knownFile.parentFile?.mkdirs()
            knownFile.writeText(Network.known.entries.joinToString("") { "${it.key} ${it.value.hex()}\n" })
        }

        /** INI sections; the subsections of [interfaces] are kept under "interfaces/NAME". */
        private fun readConfig(): Map<String, Map<String, String>> {
            val file = File(configdir, "config")
            if (!file.isFile) return emptyMap()
            val sections = LinkedHashMap<String, MutableMap<String, String>>()
            var current = ""
            for (raw in file.readLines()) {
                val line = raw.substringBefore('#').trim()
                when {
                    line.startsWith("[[") -> current = "interfaces/" + line.removePrefix("[[").removeSuffix("]]")
                    line.startsWith("[") -> current = line.removePrefix("[").removeSuffix("]")
                    '=' in line -> sections.getOrPut(current) { LinkedHashMap() }[line.substringBefore('=').trim()] = line.substringAfter('=').trim()
                    else -> if (current.startsWith("interfaces/")) sections.getOrPut(current) { LinkedHashMap() }
                }
            }
            return sections
        }

        private fun interfaceSections(config: Map<String, Map<String, String>>): Map<String, Map<String, String>> =
            config.filterKeys { it.startsWith("interfaces/") }.mapKeys { it.key.removePrefix("interfaces/") }

        private fun String?.yes(): Boolean = this?.lowercase() in setOf("yes", "true", "1", "on")

        private fun hexBytes(hex: String): ByteArray = ByteArray(hex.length / 2) { hex.substring(2 * it, 2 * it + 2).toInt(16).toByte() }
    }

/**
 * A configured interface; nothing is opened, so it is never online and carries no bytes. An
 * AndroidBLE interface has its [bleBridge] and reports the bridge's linked peers.
 */
class Interface(
    @JvmField val name: String,
    @JvmField val type: String,
    @JvmField val settings: Map<String, String>,
    @JvmField val bleBridge: KotlinBLEBridge? = null,
) {
    @JvmField val online: Boolean = false

    @JvmField var rxb: Long = 0

    @JvmField var txb: Long = 0

    fun stats(): MutableMap<Any?, Any?> =
        linkedMapOf<Any?, Any?>("name" to name, "type" to type, "mode" to settings["mode"], "online" to online, "rx_bytes" to rxb, "tx_bytes" to txb)
            .apply {
                listOf("bind_port", "socket_path", "target_ip", "target_port").forEach { put(it, settings[it]) }
                bleBridge?.let { put("peers", blePeers(it)) }
            }

    /** The bridge's linked peers, each with its identity and the role of its links. */
    private fun blePeers(bridge: KotlinBLEBridge): MutableList<Any?> =
        bridge.connectionManager?.peers?.value.orEmpty().values.filter { it.isLinked }.mapTo(ArrayList()) { peer ->
            linkedMapOf<Any?, Any?>(
                "address" to peer.address,
                "identity_hash" to bridge.addressToIdentity[peer.address],
                "connection_type" to
                    when {
                        peer.centralMtu != null && peer.peripheralMtu != null -> "both"
                        peer.centralMtu != null -> "central"
                        else -> "peripheral"
                    },
                "bytes_received" to peer.bytesReceived,
            )
        }

    override fun toString(): String = "$type[$name]"
}
