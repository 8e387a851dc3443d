/*
 * Flashes nRF52 boards from a Nordic DFU zip over USB serial. flash parses the zip into transfers,
 * restarts the board into its bootloader and reconnects at 115200 baud. It then runs each transfer
 * through send, which issues the start, init, data and stop packets. sendPacket wraps each payload
 * in an HCI header and CRC, SLIP-frames it and waits in awaitAck for the matching acknowledgement.
 * The sequence counter and the frame parser are instance state shared by these calls, and both are
 * reset at the start of every flash.
 */
package network.columba.app.rns.host.flasher

import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import network.columba.app.rns.host.R
import network.columba.app.rns.host.usb.KotlinUSBBridge

/** The `manifest` object of a Nordic DFU zip's manifest.json. */
@Serializable
internal data class DfuManifest(
    val application: ApplicationManifest? = null,
    val bootloader: BootloaderManifest? = null,
    val softdevice: SoftdeviceManifest? = null,
)

@Serializable
internal data class DfuPackageManifest(
    val manifest: DfuManifest,
)

/**
 * Flashes nRF52 boards (RAK4631, T-Echo, T114) through the Adafruit/Nordic legacy serial DFU
 * bootloader: a 1200 baud touch starts the bootloader, then the start, init, data and stop
 * packets go out as SLIP-framed HCI packets, each acknowledged by the bootloader.
 */
class NordicDfuFlasher(
    private val usbBridge: KotlinUSBBridge,
) {
    /**
     * One start/init/data/stop cycle. mode is a bit set of MODE_* values, and the three sizes tell
     * the bootloader how image splits: softdevice plus bootloader gives mode 3, both sizes set and
     * application 0.
     */
    private class Transfer(
        val mode: Int,
        val softdeviceSize: Int,
        val bootloaderSize: Int,
        val applicationSize: Int,
        val initPacket: ByteArray,
        val image: ByteArray,
    )

    private val parser = KISSFrameParser()
    /**
     * The sequence number of the last packet sent, modulo 8. sendPacket advances it before
     * building each packet, so the first packet of a flash carries 1.
     */
    private var sequence = 0

    /**
     * Writes the package [zip] to the device; [progress] gets the overall percent and a text.
     * Returns null on success, otherwise the error.
     */
    suspend fun flash(
        deviceId: Int,
        zip: ByteArray,
        progress: (Int, FlashText) -> Unit,
    ): FlashText? =
        withContext(Dispatchers.IO) {
            val transfers = parsePackage(zip) ?: return@withContext flashText(R.string.nordic_invalid_package)
            progress(0, flashText(R.string.nordic_entering_dfu))
            val bootloaderId = enterDfu(deviceId) ?: return@withContext flashText(R.string.nordic_bootloader_not_found)
            progress(5, flashText(R.string.nordic_connecting_bootloader))
            // Clears the bridge's data listener; acknowledgements are then pulled by polling
            // usbBridge.read in awaitAck.
            usbBridge.setOnDataReceivedListener(null)
            if (!usbBridge.connect(bootloaderId, DFU_BAUD_RATE)) return@withContext flashText(R.string.nordic_connect_bootloader_failed)
            try {
                sequence = 0
                synchronized(parser) { parser.reset() }
                // Progress runs from 10 to 98 percent, weighted by image bytes across all
                // transfers. Example: with transfers of 150000 and 100000 bytes and 50000 bytes
                // into the second, 10 + 88 * 200000 / 250000 = 80. coerceAtLeast keeps the divisor
                // nonzero.
                val total = transfers.sumOf { it.image.size }.coerceAtLeast(1)
                var done = 0
                for (transfer in transfers) {
                    // The first failing transfer ends the flash with its error, and later
                    // transfers are not sent.
                    send(transfer, progress) { sent -> 10 + 88 * (done + sent) / total }?.let { return@withContext it }
                    done += transfer.image.size
                }
                progress(100, flashText(R.string.nordic_flash_complete))
                null
            } finally {
                usbBridge.disconnect()
            }
        }

    private suspend fun send(
        transfer: Transfer,
        progress: (Int, FlashText) -> Unit,
        overallPercent: (Int) -> Int,
    ): FlashText? {
        progress(overallPercent(0), flashText(R.string.nordic_starting_transfer))
        // Five little-endian 32-bit words, 20 bytes in all: the packet type, the mode, and the
        // softdevice, bootloader and application sizes.
        val start =
            le32(DFU_START_PACKET) + le32(transfer.mode) +
                le32(transfer.softdeviceSize) + le32(transfer.bootloaderSize) + le32(transfer.applicationSize)
        if (!sendPacket(start)) return flashText(R.string.nordic_start_packet_failed)
        // The bootloader erases the target pages before it takes the init packet.
        delay(eraseWaitMs(transfer.image.size))
        progress(overallPercent(0), flashText(R.string.nordic_sending_init))
        if (!sendPacket(le32(DFU_INIT_PACKET) + transfer.initPacket + byteArrayOf(0, 0))) {
            return flashText(R.string.nordic_init_packet_failed)
        }
        progress(overallPercent(0), flashText(R.string.nordic_sending_firmware))
        var sent = 0
        while (sent < transfer.image.size) {
            // Data goes out in chunks of at most 512 bytes; a 1300-byte image is sent as 512, 512
            // and 276.
            val end = minOf(sent + DATA_CHUNK, transfer.image.size)
            if (!sendPacket(le32(DFU_DATA_PACKET) + transfer.image.copyOfRange(sent, end))) {
                return flashText(R.string.nordic_firmware_data_failed)
            }
            sent = end
            progress(overallPercent(sent), flashText(R.string.nordic_sending_firmware_progress, 100 * sent / transfer.image.size))
        }
        if (!sendPacket(le32(DFU_STOP_DATA_PACKET))) return flashText(R.string.nordic_firmware_data_failed)
        return null
    }

    /** Sends one reliable HCI packet and waits for the bootloader's acknowledgement of it. */
    private suspend fun sendPacket(payload: ByteArray): Boolean {
        // Byte 0 holds the sequence in bits 0 to 2, the next number in bits 3 to 5, and bits 6 and
        // 7 set. Byte 1 holds the packet type and the low four length bits, byte 2 holds the rest
        // of the length, and byte 3 makes the four bytes sum to 0 modulo 256. Example: sequence 1
        // with the 20-byte start payload gives 209, 78, 1 and 224, which sum to 512.
        sequence = (sequence + 1) % 8
        val header0 = sequence or (((sequence + 1) % 8) shl 3) or (1 shl 6) or (1 shl 7)
        val header1 = HCI_PACKET_TYPE or ((payload.size and 0x0F) shl 4)
        val header2 = (payload.size shr 4) and 0xFF
        val header3 = (-(header0 + header1 + header2)) and 0xFF
        val header = byteArrayOf(header0.toByte(), header1.toByte(), header2.toByte(), header3.toByte())
        val packet = CRC16.appendCrc((header + payload).toList())
        // Each attempt resends the identical framed packet with the same sequence. A failed USB
        // write ends at once without retrying.
        repeat(SEND_ATTEMPTS) {
            if (usbBridge.write(KISSCodec.slipFrame(packet.toByteArray())) <= 0) return false
            if (awaitAck((sequence + 1) % 8)) return true
        }
        Log.w(TAG, "No DFU ack for packet $sequence")
        return false
    }

    /**
     * Polls for up to ACK_TIMEOUT_MS. Any parsed frame whose command byte holds expected in bits 3
     * to 5 counts; other frames are dropped. The parser is locked because flash also resets it.
     */
    private fun awaitAck(expected: Int): Boolean {
        val deadline = System.currentTimeMillis() + ACK_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            val frames = synchronized(parser) { parser.processBytes(usbBridge.read(100)) }
            if (frames.any { ((it.command.toInt() shr 3) and 0x07) == expected }) return true
        }
        return false
    }

    /**
     * Opens the port at 1200 baud and closes it, which makes the application restart into the
     * bootloader; returns the id of the device that then shows up (the same one, or a new one
     * from the same vendor when the bootloader enumerates afresh).
     */
    private suspend fun enterDfu(deviceId: Int): Int? {
        // Without vendor info there is nothing to match a re-enumerated bootloader against, so the
        // result is null.
        val vendorId = usbBridge.getDeviceInfo(deviceId)?.vendorId ?: return null
        if (usbBridge.connect(deviceId, TOUCH_BAUD_RATE)) usbBridge.disconnect()
        // Polls up to 20 times, 250 ms apart (about 5 seconds), for a device of the same vendor
        // under a new id. Otherwise it falls back to the original id if that device is still
        // attached, and returns null if not.
        repeat(ENUMERATION_POLLS) {
            delay(ENUMERATION_POLL_MS)
            val devices = usbBridge.getConnectedUsbDevices().filter { it.vendorId == vendorId }
            devices.firstOrNull { it.deviceId != deviceId }?.let { return it.deviceId }
        }
        return usbBridge.getConnectedUsbDevices().firstOrNull { it.deviceId == deviceId }?.deviceId
    }

    /**
     * Returns null when manifest.json is missing or undecodable, when a named .dat or application
     * .bin is absent, when the application CRC disagrees, or when no transfer results. Softdevice
     * and bootloader are joined into one transfer, softdevice first, using the softdevice's .dat
     * if it names one. The application transfer goes after them.
     */
    private fun parsePackage(zip: ByteArray): List<Transfer>? {
        val files = zip.inputStream().readZipEntries()
        val manifest =
            files["manifest.json"]?.let {
                runCatching { JSON.decodeFromString<DfuPackageManifest>(it.decodeToString()).manifest }.getOrNull()
            } ?: return null
        val transfers = mutableListOf<Transfer>()
        val softdevice = manifest.softdevice?.binFile?.let { files[it] }
        val bootloader = manifest.bootloader?.binFile?.let { files[it] }
        if (softdevice != null || bootloader != null) {
            val dat = (manifest.softdevice?.datFile ?: manifest.bootloader?.datFile)?.let { files[it] } ?: return null
            val mode = (if (softdevice != null) MODE_SOFTDEVICE else 0) or (if (bootloader != null) MODE_BOOTLOADER else 0)
            val image = (softdevice ?: ByteArray(0)) + (bootloader ?: ByteArray(0))
            transfers += Transfer(mode, softdevice?.size ?: 0, bootloader?.size ?: 0, 0, dat, image)
        }
        manifest.application?.let { app ->
            val image = app.binFile?.let { files[it] } ?: return null
            val dat = app.datFile?.let { files[it] } ?: return null
            val expectedCrc = app.initPacketData?.firmwareCrc16
            // The CRC is checked only when the manifest gives firmwareCrc16; without it, the image
            // is sent unchecked.
            if (expectedCrc != null && expectedCrc != CRC16.calculate(image)) {
                Log.e(TAG, "Application CRC does not match the init packet")
                return null
            }
            transfers += Transfer(MODE_APPLICATION, 0, 0, image.size, dat, image)
        }
        return transfers.ifEmpty { null }
    }

    /**
     * Allows one page erase per full 4096-byte page, plus one more: a 100000-byte image waits (24
     * + 1) * 90 = 2250 ms.
     */
    private fun eraseWaitMs(size: Int): Long = (size / FLASH_PAGE_SIZE + 1) * PAGE_ERASE_MS

    /**
     * Little-endian byte order: 3 becomes 03 00 00 00.
     */
    private fun le32(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())

    private companion object {
        const val TAG = "NordicDfuFlasher"
        const val DFU_BAUD_RATE = 115_200
        const val TOUCH_BAUD_RATE = 1_200
        const val HCI_PACKET_TYPE = 14
        const val DFU_INIT_PACKET = 1
        const val DFU_START_PACKET = 3
        const val DFU_DATA_PACKET = 4
        const val DFU_STOP_DATA_PACKET = 5
        const val MODE_SOFTDEVICE = 1
        const val MODE_BOOTLOADER = 2
        const val MODE_APPLICATION = 4
        const val DATA_CHUNK = 512
        const val FLASH_PAGE_SIZE = 4096
        const val PAGE_ERASE_MS = 90L
        const val SEND_ATTEMPTS = 3
        const val ACK_TIMEOUT_MS = 1_000L
        const val ENUMERATION_POLLS = 20
        const val ENUMERATION_POLL_MS = 250L
        val JSON = Json { ignoreUnknownKeys = true }
    }
}
