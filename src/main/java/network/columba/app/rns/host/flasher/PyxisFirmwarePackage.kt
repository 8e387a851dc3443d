package network.columba.app.rns.host.flasher

import java.io.InputStream

/**
 * A Pyxis (T-Deck) update artifact: a zip holding manifest.json and the images it names. [open]
 * gives a fresh stream of the zip each time.
 */
class PyxisFirmwarePackage(
    val name: String,
    private val open: () -> InputStream,
) {
    fun openStream(): InputStream = open()
}
