/*
 * Serializable manifest entry mapping the bin_file and dat_file keys; either is null when its key
 * is absent.
 */
package network.columba.app.rns.host.flasher

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BootloaderManifest(
    @SerialName("bin_file") val binFile: String? = null,
    @SerialName("dat_file") val datFile: String? = null,
)
