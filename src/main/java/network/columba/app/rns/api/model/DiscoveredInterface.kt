package network.columba.app.rns.api.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An interface announced on the network for discovery. [type] is the Reticulum interface class
 * name; the radio fields are set for LoRa interfaces and zero otherwise.
 */
@Parcelize
data class DiscoveredInterface(
    val name: String,
    val type: String,
    val reachableOn: String?,
    val port: Int?,
    val latitude: Double?,
    val longitude: Double?,
    val frequency: Long,
    val bandwidth: Int,
    val spreadingFactor: Int,
    val codingRate: Int,
    val ifacNetname: String,
    val ifacNetkey: String,
    val hops: Int,
    val lastHeard: Long,
) : Parcelable {
    /** True for the interface types a TCP client can connect to. */
    val isTcpInterface: Boolean
        get() = type == "TCPServerInterface" || type == "BackboneInterface"
}
