package network.columba.app.rns.host.flasher

/**
 * One flash region from a Pyxis manifest.
 */
internal data class PyxisImageDescriptor(
    val name: String,
    val offset: Int,
    val size: Int,
    val sha256: String,
)
