/*
 * Serializable manifest entry mapping the snake_case keys bin_file, dat_file and init_packet_data;
 * each is null when its key is absent.
 */
package network.columba.app.rns.host.flasher

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ApplicationManifest(
    @SerialName("bin_file") val binFile: String? = null,
    @SerialName("dat_file") val datFile: String? = null,
    @SerialName("init_packet_data") val initPacketData: InitPacketData? = null,
)
