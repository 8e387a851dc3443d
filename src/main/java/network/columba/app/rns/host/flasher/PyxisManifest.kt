package network.columba.app.rns.host.flasher

/**
 * Flash manifest describing a Pyxis firmware package.
 */
internal data class PyxisManifest(
    val schemaVersion: Int,
    val product: String,
    val board: String,
    val chip: String,
    val version: String,
    val firmware: PyxisImageDescriptor,
    val bootApp0: PyxisImageDescriptor,
)
