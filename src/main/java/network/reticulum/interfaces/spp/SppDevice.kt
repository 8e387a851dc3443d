/*
 * Describes a known peer by address, optional name and bonded flag.
 */
package network.reticulum.interfaces.spp

data class SppDevice(
    val address: String,
    val name: String?,
    val bonded: Boolean,
)
