package network.columba.app.rns.backend.py

import com.chaquo.python.PyObject
import kotlin.Pair

/**
 * Null unless the instance hosts the shared instance with a non-empty rpc_key; a null instance
 * counts as not hosting.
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
    // First name match wins; missing or mistyped fields fall back to false and 0.
    val stats = interfaces.firstOrNull { it["name"] == interfaceName } ?: return null
    val online = stats["online"] as? Boolean ?: false
    val rxBytes = (stats["rx_bytes"] as? Number)?.toLong() ?: 0L
    val txBytes = (stats["tx_bytes"] as? Number)?.toLong() ?: 0L
    return mapOf("online" to online, "rxb" to rxBytes, "txb" to txBytes)
}

internal fun formatSharedInstanceAccessConfig(isHosting: Boolean, rpcKey: ByteArray?): String? {
    if (!isHosting || rpcKey == null || rpcKey.isEmpty()) return null
    // Masking with 0xff keeps each byte two hex digits: -1 gives ff, not ffffffff.
    val keyHex = rpcKey.joinToString("") { "%02x".format(it.toInt() and 0xff) }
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
            // Null characters and the literal "None" count as absent; a socket path beats the bind
            // port, and TCP 37428 is the fallback.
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
            // An IP without a port falls back to the raw name.
            val endpoint = when {
                cleanIp != null && cleanPort != null -> "$cleanIp:$cleanPort"
                cleanPort != null -> "port $cleanPort"
                else -> rawName
            }
            "Client @ $endpoint" to "Shared Instance (client)"
        }

        else -> rawName to rawName.substringBefore("[").trim()
    }
