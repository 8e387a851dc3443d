package network.columba.app.rns.host.manager

import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction

/** The kind of network the device is on at one moment; null in a snapshot means no network. */
enum class NetworkTransport {
    WIFI,
    CELLULAR,
    OTHER,
}

/**
 * Drops the interfaces whose [NetworkRestriction] rules out the current [transport]: a Wi-Fi-only
 * interface runs only on Wi-Fi, a cellular-only one only on cellular, an unrestricted one always.
 */
fun filterByTransport(
    configs: List<InterfaceConfig>,
    transport: NetworkTransport?,
): List<InterfaceConfig> =
    configs.filter { it.networkRestriction.allows(transport) }

/** Whether something restricted this way may use [transport]. */
fun NetworkRestriction.allows(transport: NetworkTransport?): Boolean =
    when (this) {
        NetworkRestriction.ANY -> true
        NetworkRestriction.WIFI_ONLY -> transport == NetworkTransport.WIFI
        NetworkRestriction.CELLULAR_ONLY -> transport == NetworkTransport.CELLULAR
    }
