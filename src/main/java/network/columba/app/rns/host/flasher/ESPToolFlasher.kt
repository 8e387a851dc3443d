/*
 * Drives the ESP32 ROM serial loader protocol over a USB bridge: top-level helpers check and
 * decode loader replies and build the flash-parameter block, and ESPToolFlasher runs the session.
 * flash connects at the ROM baud rate and disconnects in every case once connected; runFlash
 * resets, syncs, detects the chip, optionally raises the baud rate, attaches and configures flash,
 * then hands each image to writeImage. Every request goes through exchange, which SLIP-frames a
 * packet and reads until a reply to the same command arrives, while command adds the status check
 * that turns failures into RomError. One KISSFrameParser holds frame state between reads and is
 * reset after sync.
 */
package network.columba.app.rns.host.flasher

import android.util.Log
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import network.columba.app.rns.host.R
import network.columba.app.rns.host.usb.KotlinUSBBridge

/**
 * Checks a loader reply: an 8-byte header with direction 0x01, the expected command and a
 * little-endian body length at bytes 2..3, then a body holding expectedPayloadLength bytes before
 * a status byte that must be 0.
 */
fun isSuccessfulEspResponse(
    response: ByteArray,
    expectedCommand: Byte,
    expectedPayloadLength: Int,
): Boolean {
    if (response.size < 8 || response[0] != 0x01.toByte() || response[1] != expectedCommand) {
        return false
    }

    val bodyLength = (response[2].toInt() and 0xFF) or ((response[3].toInt() and 0xFF) shl 8)
    // The size must match the header exactly. Example: an MD5 reply with 32 payload bytes needs
    // bodyLength of at least 34, size 8 + bodyLength, and a zero at index 40.
    return response.size == 8 + bodyLength &&
        bodyLength >= expectedPayloadLength + 2 &&
        response[8 + expectedPayloadLength] == 0.toByte()
}

/**
 * Each value prints as two lowercase hex digits of its low byte, so a status of -1 read from a
 * signed byte prints as ff; command 0x02, status 1, error 5 gives (status=0x01, error=0x05).
 */
fun formatEspRomError(
    command: Byte,
    status: Int,
    errorCode: Int,
): String =
    "ESP ROM command 0x${command.toInt().and(0xFF).toString(16).padStart(2, '0')} rejected " +
        "(status=0x${status.and(0xFF).toString(16).padStart(2, '0')}, " +
        "error=0x${errorCode.and(0xFF).toString(16).padStart(2, '0')})"

/**
 * Packs six 32-bit words little-endian into 24 bytes for CMD_SPI_SET_PARAMS; only the second word
 * varies, carrying the flash size.
 */
fun buildSpiFlashParameters(sizeBytes: Int): ByteArray {
    // A power of two has one set bit, so n and (n - 1) is 0: 4 MiB is accepted, 3 MiB rejected.
    require(sizeBytes > 0 && sizeBytes and (sizeBytes - 1) == 0) { "Flash size must be a positive power of two" }

    val fields = intArrayOf(0, sizeBytes, 0x10000, 0x1000, 0x100, 0xFFFF)
    // Byte i takes word i / 4 shifted right by 8 × (i % 4), so 4 MiB (0x400000) lands as 00 00 40
    // 00 at bytes 4..7.
    return ByteArray(fields.size * Int.SIZE_BYTES) { index ->
        (fields[index / Int.SIZE_BYTES] ushr ((index % Int.SIZE_BYTES) * Byte.SIZE_BITS)).toByte()
    }
}

/**
 * Returns the 32 hex digits the ROM sends as ASCII at bytes 8..39, lowercased, or null when the
 * reply fails the status check or the text is not exactly 32 hex digits.
 */
fun parseRomFlashMd5(response: ByteArray): String? {
    // 0x13: ROM flash MD5 command
    if (!isSuccessfulEspResponse(response, 0x13.toByte(), expectedPayloadLength = 32)) {
        return null
    }

    return response
        .copyOfRange(8, 40)
        .toString(Charsets.US_ASCII)
        .lowercase()
        .takeIf { Regex("[0-9a-f]{32}").matches(it) }
}

/**
 * Flashes ESP32 and ESP32-S3 boards through their ROM serial loader over the USB bridge: resets
 * the chip into the loader (or expects the user to have done so), syncs, detects the chip,
 * attaches and sizes the SPI flash, then writes each image in 1 KiB blocks and checks it with the
 * ROM's flash MD5.
 */
class ESPToolFlasher(
    private val usbBridge: KotlinUSBBridge,
) {
    /** The step a progress report belongs to. */
    enum class FlashStage {
        ENTERING_BOOTLOADER,
        SYNCING,
        DETECTING_CHIP,
        CONFIGURING_FLASH,
        FLASHING_BOOTLOADER,
        FLASHING_PARTITION_TABLE,
        FLASHING_BOOT_APP0,
        FLASHING_APPLICATION,
        FLASHING_CONSOLE,
        RESETTING,
        COMPLETE,
    }

    /** How DTR/RTS put the chip into its loader: a USB-UART bridge, or the S3's native USB. */
    enum class ResetMode {
        CLASSIC,
        USB_JTAG,
    }

    enum class Chip {
        ESP32,
        ESP32_S3,
    }

    /**
     * Within one run percent climbs from 0 to 100; every run that returns false ends with exactly
     * one onError call instead of onComplete, while ManualBootModeRequired is thrown without
     * calling either.
     */
    interface ProgressCallback {
        fun onProgress(
            percent: Int,
            stage: FlashStage,
            message: FlashText,
        )

        fun onError(error: FlashText)

        fun onComplete()
    }

    /** The loader did not answer after an automatic reset: the user must hold BOOT and retry. */
    class ManualBootModeRequired(
        message: String,
    ) : Exception(message)

    /** One image to write at [offset]. */
    class FlashImage(
        val stage: FlashStage,
        val offset: Int,
        val data: ByteArray,
    )

    /**
     * Carries a loader failure message; checkedStep turns it into step-specific text, otherwise
     * runFlash reports it with the generic failure text.
     */
    private class RomError(
        val text: String,
    ) : Exception(text)

    /**
     * Keeps its state between exchange calls; access is synchronized, and sync resets it once the
     * loader answers.
     */
    private val parser = KISSFrameParser()

    /**
     * Writes [images] to the device. Returns true when all were written and verified; failures go
     * to [callback]'s onError. Throws [ManualBootModeRequired] when the loader does not answer
     * after an automatic reset.
     */
    suspend fun flash(
        deviceId: Int,
        images: List<FlashImage>,
        callback: ProgressCallback,
        resetMode: ResetMode = ResetMode.CLASSIC,
        manualBootModeConfirmed: Boolean = false,
        baudRate: Int = ROM_BAUD_RATE,
        flashSizeBytes: Int = DEFAULT_FLASH_SIZE,
        eraseFlash: Boolean = false,
    ): Boolean =
        withContext(Dispatchers.IO) {
            /**
             * Clears the bridge's data listener before this class polls with read.
             */
            usbBridge.setOnDataReceivedListener(null)
            /**
             * The loader starts at ROM_BAUD_RATE; a different baudRate is switched to only after
             * sync, inside runFlash.
             */
            if (!usbBridge.connect(deviceId, ROM_BAUD_RATE)) {
                callback.onError(flashText(R.string.flash_connect_failed))
                return@withContext false
            }
            try {
                runFlash(images, callback, resetMode, manualBootModeConfirmed, baudRate, flashSizeBytes, eraseFlash)
            } finally {
                // Runs after success, false returns and thrown exceptions alike, including
                // ManualBootModeRequired.
                usbBridge.disconnect()
            }
        }

    private suspend fun runFlash(
        images: List<FlashImage>,
        callback: ProgressCallback,
        resetMode: ResetMode,
        manualBootModeConfirmed: Boolean,
        baudRate: Int,
        flashSizeBytes: Int,
        eraseFlash: Boolean,
    ): Boolean {
        // With manual boot confirmed the chip is expected to be in its loader already, so no
        // DTR/RTS reset is attempted.
        if (!manualBootModeConfirmed) {
            callback.onProgress(0, FlashStage.ENTERING_BOOTLOADER, flashText(R.string.esptool_entering_bootloader))
            if (!enterBootloader(resetMode)) {
                callback.onError(flashText(R.string.esptool_enter_bootloader_failed))
                return false
            }
        }
        callback.onProgress(2, FlashStage.SYNCING, flashText(R.string.esptool_syncing_bootloader))
        if (!sync()) {
            // Thrown only after an automatic reset and without onError; a retry with
            // manualBootModeConfirmed = true reports a sync failure through onError instead.
            if (!manualBootModeConfirmed) throw ManualBootModeRequired("ESP32 loader did not answer after reset")
            callback.onError(flashText(R.string.esptool_sync_failed))
            return false
        }
        // StepFailed means checkedStep has already called onError; other RomErrors, from chip
        // detection, the baud change or FLASH_END, are reported below with the generic text.
        return try {
            callback.onProgress(4, FlashStage.DETECTING_CHIP, flashText(R.string.esptool_detecting_chip))
            val chip = detectChip()
            // The request and its reply both travel at the old rate before the host port is
            // switched; the 50 ms pause and clear discard bytes from the switch-over.
            if (baudRate != ROM_BAUD_RATE) {
                callback.onProgress(5, FlashStage.CONFIGURING_FLASH, flashText(R.string.esptool_setting_baud))
                command(CMD_CHANGE_BAUDRATE, le32(baudRate) + le32(0))
                usbBridge.setBaudRate(baudRate)
                delay(50)
                usbBridge.clearReceived()
            }
            callback.onProgress(6, FlashStage.CONFIGURING_FLASH, flashText(R.string.esptool_attaching_flash))
            // SPI_ATTACH gets eight zero bytes; a failure in either flash-setup step ends the run
            // before any FLASH_BEGIN.
            checkedStep(callback, R.string.esptool_attach_failed) { command(CMD_SPI_ATTACH, ByteArray(8)) }
            callback.onProgress(8, FlashStage.CONFIGURING_FLASH, flashText(R.string.esptool_configuring_flash))
            checkedStep(callback, R.string.esptool_configure_flash_failed) {
                command(CMD_SPI_SET_PARAMS, buildSpiFlashParameters(flashSizeBytes))
            }
            if (eraseFlash) {
                // The ROM loader has no chip erase; beginning a write over the whole chip erases it.
                checkedStep(callback, R.string.esptool_configure_flash_failed) {
                    // Size flashSizeBytes with zero blocks at offset 0, so the begin covers the
                    // whole configured chip; the 30 s timeout allows for the erase.
                    val begin = le32(flashSizeBytes) + le32(0) + le32(BLOCK_SIZE) + le32(0)
                    command(CMD_FLASH_BEGIN, if (chip == Chip.ESP32_S3) begin + le32(0) else begin, ERASE_TIMEOUT_MS)
                }
            }
            // coerceAtLeast(1) keeps the progress division defined when images is empty or every
            // image is zero-length.
            val total = images.sumOf { it.data.size }.coerceAtLeast(1)
            var done = 0
            for (image in images) {
                // Images map to 10..95 %: with total 1,000,000, done 200,000 and written 100,000
                // the report is 10 + 85 × 300,000 / 1,000,000 = 35.
                if (!writeImage(image, chip, callback) { written -> 10 + 85 * (done + written) / total }) return false
                done += image.data.size
            }
            callback.onProgress(96, FlashStage.RESETTING, flashText(R.string.flash_resetting_device))
            // A RomError from FLASH_END skips hardReset and is reported by the generic handler.
            command(CMD_FLASH_END, le32(1))
            hardReset()
            callback.onProgress(100, FlashStage.COMPLETE, flashText(R.string.esptool_flash_complete))
            callback.onComplete()
            true
        } catch (e: StepFailed) {
            false
        } catch (e: RomError) {
            Log.e(TAG, e.text)
            callback.onError(flashText(R.string.flash_failed_error, e.text))
            false
        }
    }

    /**
     * Marker thrown after checkedStep has reported the error itself, so runFlash returns false
     * without a second onError; readResolve keeps the singleton identity on deserialization.
     */
    private object StepFailed : Exception() {
        private fun readResolve(): Any = StepFailed
    }

    /**
     * Runs one loader step; a RomError becomes onError with failureText, a string resource id
     * given the loader's message as argument, followed by StepFailed.
     */
    private suspend fun checkedStep(
        callback: ProgressCallback,
        failureText: Int,
        step: suspend () -> Unit,
    ) {
        try {
            step()
        } catch (e: RomError) {
            Log.e(TAG, e.text)
            callback.onError(flashText(failureText, e.text))
            throw StepFailed
        }
    }

    /**
     * Writes one image as FLASH_BEGIN, one FLASH_DATA per 1 KiB block, then compares the ROM's MD5
     * of the written range with a local MD5; overallPercent maps bytes written in this image to
     * the run's percentage.
     */
    private suspend fun writeImage(
        image: FlashImage,
        chip: Chip,
        callback: ProgressCallback,
        overallPercent: (Int) -> Int,
    ): Boolean {
        // getValue throws for stages without texts, so images must use one of the five FLASHING_*
        // stages.
        val texts = STAGE_TEXTS.getValue(image.stage)
        // On the S3 the bootloader goes to offset 0 whatever offset the image carries; the MD5
        // check below reads from the same offset.
        val offset = if (image.stage == FlashStage.FLASHING_BOOTLOADER && chip == Chip.ESP32_S3) 0 else image.offset
        // boot_app0 has no "flashing" text of its own; its progress text at 0 % stands in.
        callback.onProgress(overallPercent(0), image.stage, texts.flashing?.let { flashText(it) } ?: flashText(texts.progress, 0))
        // Rounds up: 3,000 bytes gives 3 blocks, the last holding 952 bytes.
        val blocks = (image.data.size + BLOCK_SIZE - 1) / BLOCK_SIZE
        checkedStep(callback, texts.startFailed) {
            // The size word is the unpadded image size, while the block count covers the padded
            // length.
            val begin = le32(image.data.size) + le32(blocks) + le32(BLOCK_SIZE) + le32(offset)
            // The S3 loader takes a fifth word: whether to encrypt.
            command(CMD_FLASH_BEGIN, if (chip == Chip.ESP32_S3) begin + le32(0) else begin, ERASE_TIMEOUT_MS)
        }
        for (seq in 0 until blocks) {
            val block = image.data.copyOfRange(seq * BLOCK_SIZE, minOf((seq + 1) * BLOCK_SIZE, image.data.size))
            // A short final block is filled with 0xFF to a full 1 KiB, e.g. 952 data bytes plus 72
            // fill bytes; the fill is outside the range hashed below.
            val padded = block + ByteArray(BLOCK_SIZE - block.size) { 0xFF.toByte() }
            checkedStep(callback, texts.blockFailed) {
                // Payload is size, sequence number, two zero words and the block; the block's
                // checksum goes in the header's checksum field.
                command(CMD_FLASH_DATA, le32(padded.size) + le32(seq) + le32(0) + le32(0) + padded, checksum = checksum(padded))
            }
            // written counts real bytes, so the last block of a 3,000-byte image reports 3,000,
            // i.e. 100 %.
            val written = minOf((seq + 1) * BLOCK_SIZE, image.data.size)
            callback.onProgress(
                overallPercent(written),
                image.stage,
                flashText(texts.progress, 100 * written / image.data.size.coerceAtLeast(1)),
            )
        }
        // Lowercase hex of the unpadded data, the same form parseRomFlashMd5 returns.
        val expected = MessageDigest.getInstance("MD5").digest(image.data).joinToString("") { "%02x".format(it) }
        // Uses exchange rather than command: a missing or rejected reply parses to null and ends
        // in the same verify failure as a wrong hash.
        val response = exchange(CMD_SPI_FLASH_MD5, le32(offset) + le32(image.data.size) + le32(0) + le32(0), timeoutMs = ERASE_TIMEOUT_MS)
        if (parseRomFlashMd5(response ?: ByteArray(0)) != expected) {
            Log.e(TAG, "MD5 mismatch at 0x${offset.toString(16)}")
            callback.onError(flashText(texts.verifyFailed))
            return false
        }
        return true
    }

    /**
     * Sets DTR and RTS through the listed (dtr, rts) pairs, 100 ms each, and returns false as soon
     * as the bridge refuses either line.
     */
    private suspend fun enterBootloader(mode: ResetMode): Boolean {
        val lines =
            when (mode) {
                // EN is wired to RTS and IO0 to DTR: hold EN low, then release it with IO0 low.
                ResetMode.CLASSIC ->
                    listOf(false to true, true to false, false to false)
                ResetMode.USB_JTAG ->
                    listOf(false to false, true to false, false to true, false to false)
            }
        for ((dtr, rts) in lines) {
            if (!usbBridge.setDtr(dtr) || !usbBridge.setRts(rts)) return false
            delay(RESET_STEP_MS)
        }
        // Drops bytes received during the reset before syncing starts.
        usbBridge.clearReceived()
        return true
    }

    /**
     * Pulses RTS high for 100 ms with DTR low to restart the chip; the bridge's return values are
     * not checked here.
     */
    private suspend fun hardReset() {
        usbBridge.setDtr(false)
        usbBridge.setRts(true)
        delay(RESET_STEP_MS)
        usbBridge.setRts(false)
    }

    private suspend fun sync(): Boolean {
        val payload = byteArrayOf(0x07, 0x07, 0x12, 0x20) + ByteArray(32) { 0x55 }
        // Up to 5 attempts of 300 ms each, about 1.5 s in all, before runFlash chooses between
        // ManualBootModeRequired and onError.
        repeat(SYNC_ATTEMPTS) {
            val response = exchange(CMD_SYNC, payload, timeoutMs = SYNC_TIMEOUT_MS)
            if (response != null && isSuccessfulEspResponse(response, CMD_SYNC, 0)) {
                // The loader answers one sync several times; drop the rest.
                delay(50)
                usbBridge.clearReceived()
                // Resets the parser too, discarding any partial frame it holds.
                synchronized(parser) { parser.reset() }
                return true
            }
        }
        return false
    }

    private suspend fun detectChip(): Chip {
        // command guarantees a reply of at least 8 bytes, so bytes 4..7 read below exist.
        val response = command(CMD_READ_REG, le32(CHIP_DETECT_MAGIC_REG))
        // Little-endian: bytes 83 1D F0 00 give ESP32_MAGIC.
        val magic = readLe32(response, 4)
        // Any other value becomes a RomError, reported by runFlash's generic handler.
        return when (magic) {
            ESP32_MAGIC -> Chip.ESP32
            ESP32_S3_MAGIC -> Chip.ESP32_S3
            else -> throw RomError("Unsupported chip (magic 0x%08x)".format(magic))
        }
    }

    /** Sends a command and fails with the loader's status unless it succeeded. */
    private suspend fun command(
        cmd: Byte,
        data: ByteArray,
        timeoutMs: Long = COMMAND_TIMEOUT_MS,
        checksum: Int = 0,
    ): ByteArray {
        // No matching reply within timeoutMs becomes a RomError naming the command.
        val response = exchange(cmd, data, timeoutMs, checksum) ?: throw RomError("No answer to ESP command 0x%02x".format(cmd))
        if (!isSuccessfulEspResponse(response, cmd, 0)) {
            // A short reply has no status bytes; 0xFF is substituted, which formatEspRomError
            // prints as ff.
            val status = response.getOrElse(8) { 0xFF.toByte() }.toInt()
            val error = response.getOrElse(9) { 0xFF.toByte() }.toInt()
            throw RomError(formatEspRomError(cmd, status, error))
        }
        return response
    }

    private suspend fun exchange(
        cmd: Byte,
        data: ByteArray,
        timeoutMs: Long = COMMAND_TIMEOUT_MS,
        checksum: Int = 0,
    ): ByteArray? {
        // Request: direction 0x00, command, LE16 data length, LE32 checksum, then data; a READ_REG
        // of one word is 8 + 4 = 12 bytes before framing.
        val packet = byteArrayOf(0x00, cmd) + le16(data.size) + le32(checksum) + data
        // A write of zero or fewer bytes counts as no answer.
        if (usbBridge.write(KISSCodec.slipFrame(packet)) <= 0) return null
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            // Reads in slices of at most 100 ms and never below 1 ms until the deadline passes.
            val chunk = usbBridge.read(minOf(100L, deadline - System.currentTimeMillis()).coerceAtLeast(1))
            val frames = synchronized(parser) { parser.processBytes(chunk) }
            for (frame in frames) {
                // Prepending frame.command restores the reply's first byte, so index 0 is the
                // direction byte checked next.
                val response = byteArrayOf(frame.command) + frame.data
                // Replies to other commands, such as repeated sync answers, are skipped; once one
                // matches, later frames from the same read are discarded.
                if (response.size >= 8 && response[0] == 0x01.toByte() && response[1] == cmd) return response
            }
        }
        return null
    }

    /**
     * XOR of all data bytes seeded with 0xEF; only FLASH_DATA passes it, other requests send 0.
     */
    private fun checksum(data: ByteArray): Int = data.fold(0xEF) { acc, b -> acc xor (b.toInt() and 0xFF) }

    private fun le16(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte())

    /**
     * Low byte first: le32(0x12345678) gives 78 56 34 12, and le16 drops everything above the low
     * 16 bits.
     */
    private fun le32(value: Int) = byteArrayOf(value.toByte(), (value shr 8).toByte(), (value shr 16).toByte(), (value shr 24).toByte())

    /**
     * Folds from offset + 3 down to offset, so the byte at offset ends up lowest.
     */
    private fun readLe32(
        bytes: ByteArray,
        offset: Int,
    ): Int = (3 downTo 0).fold(0) { acc, i -> (acc shl 8) or (bytes[offset + i].toInt() and 0xFF) }

    /**
     * String resource ids for one image stage; flashing is null for boot_app0, which then uses
     * progress formatted with 0.
     */
    private class StageTexts(
        val flashing: Int?,
        val progress: Int,
        val startFailed: Int,
        val blockFailed: Int,
        val verifyFailed: Int,
    )

    companion object {
        private const val TAG = "ESPToolFlasher"
        const val ROM_BAUD_RATE = 115_200
        const val DEFAULT_FLASH_SIZE = 4 * 1024 * 1024
        /**
         * 1 KiB: the FLASH_DATA block size and the unit images are padded to.
         */
        const val BLOCK_SIZE = 0x400
        private const val SYNC_ATTEMPTS = 5
        private const val SYNC_TIMEOUT_MS = 300L
        private const val COMMAND_TIMEOUT_MS = 3_000L
        /**
         * Used for FLASH_BEGIN, which may erase, and for the flash MD5.
         */
        private const val ERASE_TIMEOUT_MS = 30_000L
        private const val RESET_STEP_MS = 100L
        private const val CHIP_DETECT_MAGIC_REG = 0x40001000
        private const val ESP32_MAGIC = 0x00F01D83
        private const val ESP32_S3_MAGIC = 0x00000009

        private const val CMD_FLASH_BEGIN: Byte = 0x02
        private const val CMD_FLASH_DATA: Byte = 0x03
        private const val CMD_FLASH_END: Byte = 0x04
        private const val CMD_SYNC: Byte = 0x08
        private const val CMD_READ_REG: Byte = 0x0A
        private const val CMD_SPI_SET_PARAMS: Byte = 0x0B
        private const val CMD_SPI_ATTACH: Byte = 0x0D
        private const val CMD_CHANGE_BAUDRATE: Byte = 0x0F
        private const val CMD_SPI_FLASH_MD5: Byte = 0x13

        private val STAGE_TEXTS =
            mapOf(
                FlashStage.FLASHING_BOOTLOADER to
                    StageTexts(
                        R.string.esptool_flashing_bootloader,
                        R.string.esptool_progress_bootloader,
                        R.string.esptool_start_failed_bootloader,
                        R.string.esptool_block_failed_bootloader,
                        R.string.esptool_verify_failed_bootloader,
                    ),
                FlashStage.FLASHING_PARTITION_TABLE to
                    StageTexts(
                        R.string.esptool_flashing_partition_table,
                        R.string.esptool_progress_partition_table,
                        R.string.esptool_start_failed_partition_table,
                        R.string.esptool_block_failed_partition_table,
                        R.string.esptool_verify_failed_partition_table,
                    ),
                FlashStage.FLASHING_BOOT_APP0 to
                    StageTexts(
                        null,
                        R.string.esptool_progress_boot_app0,
                        R.string.esptool_start_failed_boot_app0,
                        R.string.esptool_block_failed_boot_app0,
                        R.string.esptool_verify_failed_boot_app0,
                    ),
                FlashStage.FLASHING_APPLICATION to
                    StageTexts(
                        R.string.esptool_flashing_application,
                        R.string.esptool_progress_application,
                        R.string.esptool_start_failed_application,
                        R.string.esptool_block_failed_application,
                        R.string.esptool_verify_failed_application,
                    ),
                FlashStage.FLASHING_CONSOLE to
                    StageTexts(
                        R.string.esptool_flashing_console,
                        R.string.esptool_progress_console,
                        R.string.esptool_start_failed_console,
                        R.string.esptool_block_failed_console,
                        R.string.esptool_verify_failed_console,
                    ),
            )

        /**
         * The images of an RNode firmware release zip for ESP32 boards, by file suffix: the
         * bootloader (0x1000; 0 on S3, set when the chip is known), partition table, boot_app0,
         * application and the optional console image. Null when a required part is missing.
         */
        fun imagesFromRNodePackage(zip: ByteArray): List<FlashImage>? {
            // readZipEntries maps entry names to contents; find returns the first entry whose name
            // the predicate accepts, in that map's order.
            val entries = zip.inputStream().readZipEntries()
            fun find(predicate: (String) -> Boolean) = entries.entries.firstOrNull { predicate(it.key) }?.value
            val console = find { it.startsWith("console_image") }
            // Any .bin that is not the console image counts as the application.
            val application = find { it.endsWith(".bin") && !it.startsWith("console_image") } ?: return null
            val bootloader = find { it.endsWith(".bootloader") } ?: return null
            val partitions = find { it.endsWith(".partitions") } ?: return null
            val bootApp0 = find { it.endsWith(".boot_app0") } ?: return null
            // listOfNotNull drops the console entry when the zip has none; this order is the write
            // order in runFlash.
            return listOfNotNull(
                FlashImage(FlashStage.FLASHING_BOOTLOADER, 0x1000, bootloader),
                FlashImage(FlashStage.FLASHING_PARTITION_TABLE, 0x8000, partitions),
                FlashImage(FlashStage.FLASHING_BOOT_APP0, 0xE000, bootApp0),
                FlashImage(FlashStage.FLASHING_APPLICATION, 0x10000, application),
                console?.let { FlashImage(FlashStage.FLASHING_CONSOLE, 0x210000, it) },
            )
        }
    }
}
