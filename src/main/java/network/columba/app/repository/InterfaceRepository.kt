/*
 * Converts between the stored interface rows and the typed InterfaceConfig subclasses, and exposes
 * the reads as flows. Writes go through toJson, which builds the settings blob, and they record
 * the config's class simple name as the row type. Reads go through toConfig, which picks the
 * subclass by that type string and rebuilds it from the blob. A row that cannot be rebuilt is
 * dropped from the result rather than failing it, so every flow keeps emitting when one row is
 * bad. All storage access goes through the injected DAO, and only an insert assigns a display
 * order.
 */
package network.columba.app.repository

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import network.columba.app.data.database.dao.InterfaceDao
import network.columba.app.data.database.entity.InterfaceEntity
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import org.json.JSONObject

/**
 * The configured network interfaces. A row keeps name and enabled flag in columns, the subtype's
 * name as its type and the subtype's other settings as JSON keyed by property name.
 */
@Singleton
class InterfaceRepository
    @Inject
    constructor(
        private val interfaceDao: InterfaceDao,
    ) {
        // Every list the DAO emits is remapped in full. Rows that toConfig rejects are dropped, so
        // the list can be shorter than the table. For example, three rows where one has the type
        // "Foo" yield two configs.
        fun getAllInterfaces(): Flow<List<InterfaceConfig>> = interfaceDao.getAllInterfaces().map { rows -> rows.mapNotNull(::toConfig) }

        /** The interfaces with their row ids, for screens that change or delete one. */
        fun getAllStoredInterfaces(): Flow<List<StoredInterface>> =
            interfaceDao.getAllInterfaces().map { rows -> rows.mapNotNull { row -> toConfig(row)?.let { StoredInterface(row.id, it) } } }

        /** The interface [id]; null while there is none (or it cannot be read). */
        fun getInterfaceById(id: Long): Flow<InterfaceConfig?> = getAllStoredInterfaces().map { list -> list.firstOrNull { it.id == id }?.config }

        // The DAO chooses which rows count as enabled. The same skipping then applies, so an
        // enabled row with unreadable settings is silently absent here too.
        fun getEnabledInterfaces(): Flow<List<InterfaceConfig>> = interfaceDao.getEnabledInterfaces().map { rows -> rows.mapNotNull(::toConfig) }

        /** Stores the interface after the others; returns its row id. */
        suspend fun insertInterface(config: InterfaceConfig): Long =
            interfaceDao.insertInterface(
                InterfaceEntity(
                    name = config.name,
                    type = config::class.java.simpleName,
                    enabled = config.enabled,
                    configJson = toJson(config).toString(),
                    displayOrder = (interfaceDao.getMaxDisplayOrder() ?: -1) + 1,
                ),
            )

        /** Replaces the interface [id] with [config]; its place in the order stays. */
        suspend fun updateInterface(
            id: Long,
            config: InterfaceConfig,
        ) = interfaceDao.updateInterface(id, config.name, config::class.java.simpleName, config.enabled, toJson(config).toString())

        // Only the enabled column changes, and the type and JSON stay as they were. toConfig takes
        // enabled from the row column, not from the JSON, so the next emission of the flows shows
        // the new value.
        suspend fun setInterfaceEnabled(
            id: Long,
            enabled: Boolean,
        ) = interfaceDao.setInterfaceEnabled(id, enabled)

        // The remaining rows are not renumbered, so display orders can have gaps. With orders 0, 1
        // and 2, deleting order 1 leaves 0 and 2, and the next insert still gets 3, because it
        // appends after the maximum.
        suspend fun deleteInterface(id: Long) = interfaceDao.deleteInterface(id)

        /** A row of an unknown type or with unreadable settings is left out and logged. */
        private fun toConfig(row: InterfaceEntity): InterfaceConfig? =
            try {
                // A malformed blob makes this constructor throw. The catch below then turns the
                // row into null.
                val json = JSONObject(row.configJson)
                // A blob without a mode key reads as "full" for every subtype.
                val mode = json.optString("mode", "full")
                // When fromValue yields null, the restriction falls back to ANY instead of failing
                // the row.
                val restriction = NetworkRestriction.fromValue(json.optString("networkRestriction")) ?: NetworkRestriction.ANY
                // The branches must match the names that insertInterface and updateInterface write
                // from config::class.java.simpleName. Renaming a subclass would therefore turn its
                // existing rows into unknown types that get skipped. Inside a branch, keys read
                // with get* are required and throw when absent; for example, a TCPClient blob
                // without targetPort is skipped. Keys read with opt* fall back to a default, such
                // as "" for groupId, 0 for tcpPort, false for flags, or 9050 for socksProxyPort.
                when (row.type) {
                    "AutoInterface" ->
                        InterfaceConfig.AutoInterface(
                            name = row.name,
                            enabled = row.enabled,
                            groupId = json.optString("groupId"),
                            discoveryScope = json.optString("discoveryScope", "link"),
                            discoveryPort = json.intOrNull("discoveryPort"),
                            dataPort = json.intOrNull("dataPort"),
                            mode = mode,
                            networkRestriction = restriction,
                        )
                    "TCPClient" ->
                        InterfaceConfig.TCPClient(
                            name = row.name,
                            enabled = row.enabled,
                            targetHost = json.getString("targetHost"),
                            targetPort = json.getInt("targetPort"),
                            kissFraming = json.optBoolean("kissFraming"),
                            mode = mode,
                            networkName = json.stringOrNull("networkName"),
                            passphrase = json.stringOrNull("passphrase"),
                            networkRestriction = restriction,
                            socksProxyEnabled = json.optBoolean("socksProxyEnabled"),
                            socksProxyHost = json.optString("socksProxyHost", "127.0.0.1"),
                            socksProxyPort = json.optInt("socksProxyPort", 9050),
                        )
                    "TCPServer" ->
                        InterfaceConfig.TCPServer(
                            name = row.name,
                            enabled = row.enabled,
                            listenIp = json.getString("listenIp"),
                            listenPort = json.getInt("listenPort"),
                            mode = mode,
                            networkName = json.stringOrNull("networkName"),
                            passphrase = json.stringOrNull("passphrase"),
                            networkRestriction = restriction,
                        )
                    "UDP" ->
                        InterfaceConfig.UDP(
                            name = row.name,
                            enabled = row.enabled,
                            listenIp = json.getString("listenIp"),
                            listenPort = json.getInt("listenPort"),
                            forwardIp = json.getString("forwardIp"),
                            forwardPort = json.getInt("forwardPort"),
                            mode = mode,
                            networkRestriction = restriction,
                        )
                    "RNode" ->
                        InterfaceConfig.RNode(
                            name = row.name,
                            enabled = row.enabled,
                            targetDeviceName = json.optString("targetDeviceName"),
                            connectionMode = json.optString("connectionMode", "classic"),
                            tcpHost = json.stringOrNull("tcpHost"),
                            tcpPort = json.optInt("tcpPort"),
                            usbDeviceId = json.intOrNull("usbDeviceId"),
                            usbVendorId = json.intOrNull("usbVendorId"),
                            usbProductId = json.intOrNull("usbProductId"),
                            frequency = json.getLong("frequency"),
                            bandwidth = json.getInt("bandwidth"),
                            txPower = json.getInt("txPower"),
                            spreadingFactor = json.getInt("spreadingFactor"),
                            codingRate = json.getInt("codingRate"),
                            stAlock = json.doubleOrNull("stAlock"),
                            ltAlock = json.doubleOrNull("ltAlock"),
                            mode = mode,
                            networkName = json.stringOrNull("networkName"),
                            passphrase = json.stringOrNull("passphrase"),
                            networkRestriction = restriction,
                            enableFramebuffer = json.optBoolean("enableFramebuffer"),
                        )
                    "AndroidBLE" ->
                        InterfaceConfig.AndroidBLE(
                            name = row.name,
                            enabled = row.enabled,
                            deviceName = json.optString("deviceName"),
                            maxConnections = json.getInt("maxConnections"),
                            mode = mode,
                            blePowerPreset = json.getString("blePowerPreset"),
                            bleDiscoveryIntervalMs = json.getLong("bleDiscoveryIntervalMs"),
                            bleDiscoveryIntervalIdleMs = json.getLong("bleDiscoveryIntervalIdleMs"),
                            bleScanDurationMs = json.getLong("bleScanDurationMs"),
                            bleAdvertisingRefreshIntervalMs = json.getLong("bleAdvertisingRefreshIntervalMs"),
                            networkRestriction = restriction,
                        )
                    else -> throw IllegalArgumentException("unknown type ${row.type}")
                }
            } catch (e: Exception) {
                // Catching Exception covers both JSON errors and the unknown-type throw above. The
                // row stays in the database untouched, so it is logged again on every emission
                // until it becomes readable or is deleted.
                Log.e(TAG, "Skipping interface ${row.id} (${row.name}): ${e.message}")
                // This null is what mapNotNull drops in the list flows. It also makes
                // getInterfaceById emit null for a row that exists but cannot be read.
                null
            }

        // The mode and networkRestriction keys are written for every subtype, and the subtype
        // settings follow. The name and enabled flag are left out because they live in their own
        // columns and toConfig reads them from there.
        private fun toJson(config: InterfaceConfig): JSONObject {
            // The when has no else branch, so a new subtype must get a case here. It also needs a
            // matching case in toConfig, using the same key names, or its rows will be stored but
            // skipped on read.
            val settings: Map<String, Any?> =
                when (config) {
                    is InterfaceConfig.AutoInterface ->
                        mapOf(
                            "groupId" to config.groupId,
                            "discoveryScope" to config.discoveryScope,
                            "discoveryPort" to config.discoveryPort,
                            "dataPort" to config.dataPort,
                        )
                    is InterfaceConfig.TCPClient ->
                        mapOf(
                            "targetHost" to config.targetHost,
                            "targetPort" to config.targetPort,
                            "kissFraming" to config.kissFraming,
                            "networkName" to config.networkName,
                            "passphrase" to config.passphrase,
                            "socksProxyEnabled" to config.socksProxyEnabled,
                            "socksProxyHost" to config.socksProxyHost,
                            "socksProxyPort" to config.socksProxyPort,
                        )
                    is InterfaceConfig.TCPServer ->
                        mapOf(
                            "listenIp" to config.listenIp,
                            "listenPort" to config.listenPort,
                            "networkName" to config.networkName,
                            "passphrase" to config.passphrase,
                        )
                    is InterfaceConfig.UDP ->
                        mapOf(
                            "listenIp" to config.listenIp,
                            "listenPort" to config.listenPort,
                            "forwardIp" to config.forwardIp,
                            "forwardPort" to config.forwardPort,
                        )
                    is InterfaceConfig.RNode ->
                        mapOf(
                            "targetDeviceName" to config.targetDeviceName,
                            "connectionMode" to config.connectionMode,
                            "tcpHost" to config.tcpHost,
                            "tcpPort" to config.tcpPort,
                            "usbDeviceId" to config.usbDeviceId,
                            "usbVendorId" to config.usbVendorId,
                            "usbProductId" to config.usbProductId,
                            "frequency" to config.frequency,
                            "bandwidth" to config.bandwidth,
                            "txPower" to config.txPower,
                            "spreadingFactor" to config.spreadingFactor,
                            "codingRate" to config.codingRate,
                            "stAlock" to config.stAlock,
                            "ltAlock" to config.ltAlock,
                            "networkName" to config.networkName,
                            "passphrase" to config.passphrase,
                            "enableFramebuffer" to config.enableFramebuffer,
                        )
                    is InterfaceConfig.AndroidBLE ->
                        mapOf(
                            "deviceName" to config.deviceName,
                            "maxConnections" to config.maxConnections,
                            "blePowerPreset" to config.blePowerPreset,
                            "bleDiscoveryIntervalMs" to config.bleDiscoveryIntervalMs,
                            "bleDiscoveryIntervalIdleMs" to config.bleDiscoveryIntervalIdleMs,
                            "bleScanDurationMs" to config.bleScanDurationMs,
                            "bleAdvertisingRefreshIntervalMs" to config.bleAdvertisingRefreshIntervalMs,
                        )
                }
            // A null setting is left out and reads back as null.
            return JSONObject()
                .put("mode", config.mode)
                .put("networkRestriction", config.networkRestriction.value)
                .also { json -> settings.forEach { (key, value) -> json.putOpt(key, value) } }
        }

        // isNull is true both for a missing key and for an explicit JSON null. A setting that
        // toJson dropped with putOpt, such as a null passphrase, therefore reads back as null
        // instead of throwing.
        private fun JSONObject.stringOrNull(key: String): String? = if (isNull(key)) null else getString(key)

        // The same absence rule applies. A present value that is not a number still throws, and
        // that skips the whole row; an example is the optional discoveryPort or usbDeviceId
        // holding text.
        private fun JSONObject.intOrNull(key: String): Int? = if (isNull(key)) null else getInt(key)

        // The RNode stAlock and ltAlock settings are read this way, so a config saved with either
        // one null round-trips as null.
        private fun JSONObject.doubleOrNull(key: String): Double? = if (isNull(key)) null else getDouble(key)

        // Holds the tag that toConfig uses when it logs a skipped row.
        private companion object {
            const val TAG = "InterfaceRepository"
        }
    }

/** A configured interface with its row id. */
data class StoredInterface(
    val id: Long,
    val config: InterfaceConfig,
)
