package network.columba.app.rns.host.flasher

import java.io.File
import java.security.MessageDigest

/**
 * A downloaded firmware zip kept on the device, for one board, band and version.
 */
data class FirmwarePackage(
    val board: RNodeBoard,
    val band: FrequencyBand,
    val version: String,
    val file: File,
) {
    val platform: RNodePlatform get() = board.platform

    fun readBytes(): ByteArray = file.readBytes()

    /**
     * SHA-256 of the application image, which the RNode checks its running firmware against;
     * null when the zip holds no application binary.
     */
    fun firmwareHash(): ByteArray? =
        file
            .inputStream()
            .readZipEntries()
            .entries
            .firstOrNull { (name, _) -> name.endsWith(".bin") && !name.startsWith("console_image") }
            ?.let { MessageDigest.getInstance("SHA-256").digest(it.value) }
}
