package network.columba.app.rns.host.flasher

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Minimal Nordic DFU `manifest.json` shape. Only the fields we actually
 * consume are modelled.
 */
@Serializable
internal data class SoftdeviceManifest(
    @SerialName("bin_file") val binFile: String? = null,
    @SerialName("dat_file") val datFile: String? = null,
)
