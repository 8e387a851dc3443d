package network.columba.app.rns.host.flasher

import android.util.Log
import java.security.MessageDigest
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.rns.host.usb.KotlinUSBBridge

/**
 * Enable TNC (Terminal Node Controller) mode with full radio configuration.
 *
 * Configures the radio parameters, turns the radio on, saves to EEPROM,
 * and resets the device for changes to take effect.
 *
 * @param band The frequency band (used for default frequency if not provided)
 * @param frequency Frequency in Hz (null for default)
 * @param bandwidth Bandwidth in Hz
 * @param txPower Transmit power in dBm
 * @param spreadingFactor Spreading factor
 * @param codingRate Coding rate
 * @return True if configuration was successful
 */
suspend fun RNodeDetector.enableTncMode(
    band: FrequencyBand,
    frequency: Int? = null,
    bandwidth: Int = 125000,
    txPower: Int = 17,
    spreadingFactor: Int = 7,
    codingRate: Int = 5,
): Boolean =
    withContext(Dispatchers.IO) {
        try {
            Log.i("Columba:RNodeDetector", "Enabling TNC mode for band: ${band.displayName}")

            // Determine frequency based on band if not specified
            val targetFrequency =
                frequency
                    ?: when (band) {
                        // The band default is used only when frequency is null. An explicit
                        // frequency is used whatever the band is.
                        FrequencyBand.BAND_433 -> 433775000 // EU 433 band default
                        FrequencyBand.BAND_868_915 -> 868000000 // Generic, user should specify
                        // UNKNOWN falls back to the same frequency as BAND_868_915.
                        FrequencyBand.UNKNOWN -> 868000000
                    }

            Log.d("Columba:RNodeDetector", "Setting frequency: $targetFrequency Hz")
            // Each setter aborts on failure, but settings already applied are not rolled back, so
            // the device may be left partly configured.
            if (!setRadioFrequency(targetFrequency)) {
                return@withContext false
            }

            Log.d("Columba:RNodeDetector", "Setting bandwidth: $bandwidth Hz")
            if (!setRadioBandwidth(bandwidth)) {
                return@withContext false
            }

            Log.d("Columba:RNodeDetector", "Setting TX power: $txPower dBm")
            if (!setRadioTxPower(txPower)) {
                return@withContext false
            }

            Log.d("Columba:RNodeDetector", "Setting spreading factor: $spreadingFactor")
            if (!setRadioSpreadingFactor(spreadingFactor)) {
                return@withContext false
            }

            Log.d("Columba:RNodeDetector", "Setting coding rate: $codingRate")
            if (!setRadioCodingRate(codingRate)) {
                return@withContext false
            }

            // Turn radio on BEFORE saving config
            Log.d("Columba:RNodeDetector", "Turning radio on...")
            val radioOnCommand = KISSCodec.createFrame(0x06, byteArrayOf(0x01))
            val radioBytesWritten = usbBridge.write(radioOnCommand)
            // Only a zero or negative count is treated as failure. A partial write is not checked
            // against the frame length.
            if (radioBytesWritten <= 0) {
                return@withContext false
            }

            // Small delay to let radio state settle
            delay(500)

            // Now save all configuration to EEPROM
            Log.d("Columba:RNodeDetector", "Saving configuration to EEPROM...")
            if (!saveConfig()) {
                Log.w("Columba:RNodeDetector", "Config save command failed")
                return@withContext false
            }

            // Reset device so changes take effect
            Log.d("Columba:RNodeDetector", "Resetting device to apply transport mode...")
            val resetCommand = KISSCodec.createFrame(0x55, byteArrayOf(0xF8.toByte()))
            // The result of this write does not affect the return value.
            usbBridge.write(resetCommand)

            // Wait for reset
            delay(2000)

            Log.i("Columba:RNodeDetector", "TNC mode enabled successfully")
            // Success means every command was accepted and the wait has elapsed. The device does
            // not confirm the reset.
            true
        } catch (e: Exception) {
            // Any exception, including one from a setter or a USB write, is reported as false
            // rather than rethrown.
            Log.e("Columba:RNodeDetector", "Failed to enable TNC mode", e)
            false
        }
    }

/**
 * Complete RNode provisioning (required for devices with "Missing Config" state).
 *
 * 1. Provision EEPROM
 * 2. Get firmware hash (provided or from device)
 * 3. Write firmware hash to EEPROM
 *
 * @param board The RNode board type
 * @param band The frequency band
 * @param firmwareHash Pre-calculated firmware hash (optional, will query device if not provided)
 * @return True if provisioning was successful
 */
suspend fun RNodeDetector.provisionAndSetFirmwareHash(
    board: RNodeBoard,
    band: FrequencyBand,
    firmwareHash: ByteArray? = null,
): Boolean =
    withContext(Dispatchers.IO) {
        // Unlike enableTncMode, this function has no try/catch, so exceptions from the steps below
        // reach the caller.
        Log.i(
            "Columba:RNodeDetector",
            "Starting full provisioning for ${board.displayName} band=${band.displayName} " +
                "(hash provided: ${firmwareHash != null})",
        )

        // Step 1: Provision EEPROM
        val productCode = board.productCode
        // The model depends on both board and band, so the same board gives different models per
        // band.
        val model = getModelForBoardAndBand(board, band)

        if (!provisionDevice(productCode, model)) {
            Log.e("Columba:RNodeDetector", "EEPROM provisioning failed")
            return@withContext false
        }

        delay(500)

        // Step 2: Use provided hash if available, otherwise try to get from device
        val hashToUse =
            firmwareHash ?: run {
                Log.d("Columba:RNodeDetector", "No pre-calculated hash provided, attempting to get from device...")
                getFirmwareHash()
            }

        if (hashToUse == null) {
            Log.e("Columba:RNodeDetector", "Failed to get firmware hash")
            return@withContext false
        }

        // Check if hash is all zeros
        val isAllZeros = hashToUse.all { it == 0.toByte() }
        // An all-zero hash only triggers a warning. It is still written in step 3.
        if (isAllZeros) {
            Log.w(
                "Columba:RNodeDetector",
                "Firmware hash is all zeros - this is unexpected, hash should be pre-calculated from firmware binary",
            )
        } else {
            // The mask with 0xFF stops sign extension, so byte -1 prints as "ff" rather than
            // "ffffffff". Locale.ROOT keeps the hex digits the same whatever the device locale.
            Log.d(
                "Columba:RNodeDetector",
                "Using firmware hash: ${hashToUse.joinToString("") {
                    "%02x".format(
                        Locale.ROOT,
                        it.toInt() and 0xFF,
                    )
                }}",
            )
        }

        // Step 3: Write firmware hash to EEPROM
        if (!setFirmwareHash(hashToUse)) {
            Log.e("Columba:RNodeDetector", "Failed to set firmware hash")
            return@withContext false
        }

        // Small delay after writing the hash
        delay(500)

        Log.i(
            "Columba:RNodeDetector",
            "Provisioning completed successfully (device will show 'Missing Config' - this is normal)",
        )
        true
    }

/**
 * Talks to an RNode over the USB bridge with the RNode KISS commands: detection (firmware
 * version, platform, MCU, EEPROM), radio settings, EEPROM provisioning and the firmware hash.
 * Replies are read from the bridge through a KISS parser.
 */
class RNodeDetector(
    val usbBridge: KotlinUSBBridge,
) {
    private val parser = KISSFrameParser()
    private val frames = Channel<KISSFrameParser.KISSFrame>(Channel.UNLIMITED)

    init {
        usbBridge.setOnDataReceivedListener { bytes ->
            synchronized(parser) { parser.processBytes(bytes) }.forEach { frames.trySend(it) }
        }
    }

    /**
     * Asks the device who it is. Returns null when nothing answers the detect request (not an
     * RNode, or no RNode firmware on it).
     */
    suspend fun detect(): RNodeDeviceInfo? =
        withContext(Dispatchers.IO) {
            drainFrames()
            val query =
                KISSCodec.createFrame(CMD_DETECT, byteArrayOf(DETECT_REQ)) +
                    KISSCodec.createFrame(CMD_FW_VERSION, byteArrayOf(0x00)) +
                    KISSCodec.createFrame(CMD_PLATFORM, byteArrayOf(0x00)) +
                    KISSCodec.createFrame(CMD_MCU, byteArrayOf(0x00))
            if (usbBridge.write(query) <= 0) return@withContext null

            val replies = mutableMapOf<Byte, ByteArray>()
            withTimeoutOrNull(DETECT_TIMEOUT_MS) {
                while (replies.keys.containsAll(DETECT_REPLIES).not()) {
                    val frame = frames.receive()
                    replies[frame.command] = frame.data
                }
            }
            val detected = replies[CMD_DETECT]?.firstOrNull() == DETECT_RESP
            if (!detected) {
                Log.w(TAG, "No RNode detect response")
                return@withContext null
            }
            val eeprom = readEeprom()
            val version = replies[CMD_FW_VERSION]?.takeIf { it.size >= 2 }
            val product = eeprom?.getOrNull(ADDR_PRODUCT) ?: 0
            val provisioned = eeprom?.getOrNull(ADDR_INFO_LOCK) == INFO_LOCK_BYTE
            RNodeDeviceInfo(
                platform = RNodePlatform.fromCode(replies[CMD_PLATFORM]?.firstOrNull() ?: 0),
                mcu = RNodeMcu.fromCode(replies[CMD_MCU]?.firstOrNull() ?: 0),
                board = if (provisioned) RNodeBoard.fromProductCode(product) else RNodeBoard.UNKNOWN,
                firmwareVersion = version?.let { "${it[0].toInt() and 0xFF}.${"%02d".format(Locale.ROOT, it[1].toInt() and 0xFF)}" },
                isProvisioned = provisioned,
                isConfigured = eeprom?.getOrNull(ADDR_CONF_OK) == CONF_OK_BYTE,
                serialNumber = eeprom?.takeIf { provisioned }?.let { readInt(it, ADDR_SERIAL) },
                hardwareRevision = eeprom?.takeIf { provisioned }?.let { it[ADDR_HW_REV].toInt() and 0xFF },
                product = product,
                model = eeprom?.getOrNull(ADDR_MODEL) ?: 0,
            )
        }

    /** The whole EEPROM, or null when the device does not answer. */
    suspend fun readEeprom(): ByteArray? {
        drainFrames()
        if (usbBridge.write(KISSCodec.createFrame(CMD_ROM_READ, byteArrayOf(0x00))) <= 0) return null
        return awaitFrame(CMD_ROM_READ)?.data
    }

    suspend fun setRadioFrequency(frequency: Int): Boolean = setAndConfirm(CMD_FREQUENCY, intBytes(frequency))

    suspend fun setRadioBandwidth(bandwidth: Int): Boolean = setAndConfirm(CMD_BANDWIDTH, intBytes(bandwidth))

    suspend fun setRadioTxPower(txPower: Int): Boolean = setAndConfirm(CMD_TXPOWER, byteArrayOf(txPower.toByte()))

    suspend fun setRadioSpreadingFactor(spreadingFactor: Int): Boolean = setAndConfirm(CMD_SF, byteArrayOf(spreadingFactor.toByte()))

    suspend fun setRadioCodingRate(codingRate: Int): Boolean = setAndConfirm(CMD_CR, byteArrayOf(codingRate.toByte()))

    /** Stores the current radio settings in EEPROM, so the RNode starts in TNC mode. */
    fun saveConfig(): Boolean = usbBridge.write(KISSCodec.createFrame(CMD_CONF_SAVE, byteArrayOf(0x00))) > 0

    /** Deletes the stored radio settings, so the RNode starts in host-controlled mode again. */
    fun deleteConfig(): Boolean = usbBridge.write(KISSCodec.createFrame(CMD_CONF_DELETE, byteArrayOf(0x00))) > 0

    /** Restarts the device. */
    fun reset(): Boolean = usbBridge.write(KISSCodec.createFrame(CMD_RESET, byteArrayOf(RESET_BYTE))) > 0

    fun getModelForBoardAndBand(
        board: RNodeBoard,
        band: FrequencyBand,
    ): Byte = if (band == FrequencyBand.BAND_433) board.model433 else board.model868

    /**
     * Writes the device identity to EEPROM: product, model, hardware revision, serial, time made,
     * the MD5 checksum over those, then the info lock byte.
     */
    suspend fun provisionDevice(
        productCode: Byte,
        model: Byte,
        hardwareRevision: Byte = 0x01,
        serialNumber: Int = (System.currentTimeMillis() / 1000).toInt(),
    ): Boolean {
        val made = (System.currentTimeMillis() / 1000).toInt()
        val info = byteArrayOf(productCode, model, hardwareRevision) + intBytes(serialNumber) + intBytes(made)
        val checksum = MessageDigest.getInstance("MD5").digest(info)
        val fields = info + checksum
        for ((offset, value) in fields.withIndex()) {
            if (!writeEeprom(ADDR_PRODUCT + offset, value)) return false
        }
        return writeEeprom(ADDR_INFO_LOCK, INFO_LOCK_BYTE)
    }

    suspend fun writeEeprom(
        address: Int,
        value: Byte,
    ): Boolean = writeEeprom(address, value, this)

    suspend fun setFirmwareHash(hash: ByteArray): Boolean = setFirmwareHash(hash, this)

    /** The hash of the firmware the device runs, or null when it does not answer. */
    suspend fun getFirmwareHash(): ByteArray? {
        drainFrames()
        if (usbBridge.write(KISSCodec.createFrame(CMD_HASHES, byteArrayOf(HASH_FIRMWARE))) <= 0) return null
        val data = awaitFrame(CMD_HASHES) { it.data.firstOrNull() == HASH_FIRMWARE }?.data ?: return null
        return data.copyOfRange(1, data.size).takeIf { it.size == 32 }
    }

    private suspend fun setAndConfirm(
        command: Byte,
        value: ByteArray,
    ): Boolean {
        drainFrames()
        if (usbBridge.write(KISSCodec.createFrame(command, value)) <= 0) return false
        // The RNode echoes the value it took; a different value means it was refused or clamped.
        val echoed = awaitFrame(command)?.data ?: return false.also { Log.w(TAG, "No reply to command 0x${"%02x".format(command)}") }
        return echoed.contentEquals(value)
    }

    private suspend fun awaitFrame(
        command: Byte,
        accept: (KISSFrameParser.KISSFrame) -> Boolean = { true },
    ): KISSFrameParser.KISSFrame? =
        withTimeoutOrNull(REPLY_TIMEOUT_MS) {
            var frame = frames.receive()
            while (frame.command != command || !accept(frame)) {
                if (frame.command == CMD_ERROR) Log.w(TAG, "RNode reported error 0x${"%02x".format(frame.data.firstOrNull())}")
                frame = frames.receive()
            }
            frame
        }

    private fun drainFrames() {
        while (frames.tryReceive().isSuccess) Unit
    }

    private fun intBytes(value: Int) =
        byteArrayOf((value shr 24).toByte(), (value shr 16).toByte(), (value shr 8).toByte(), value.toByte())

    private fun readInt(
        bytes: ByteArray,
        offset: Int,
    ): Int = (0 until 4).fold(0) { acc, i -> (acc shl 8) or (bytes[offset + i].toInt() and 0xFF) }

    companion object {
        private const val TAG = "RNodeDetector"
        private const val DETECT_TIMEOUT_MS = 2_000L
        private const val REPLY_TIMEOUT_MS = 2_000L

        private const val CMD_FREQUENCY: Byte = 0x01
        private const val CMD_BANDWIDTH: Byte = 0x02
        private const val CMD_TXPOWER: Byte = 0x03
        private const val CMD_SF: Byte = 0x04
        private const val CMD_CR: Byte = 0x05
        private const val CMD_DETECT: Byte = 0x08
        private const val CMD_PLATFORM: Byte = 0x48
        private const val CMD_MCU: Byte = 0x49
        private const val CMD_FW_VERSION: Byte = 0x50
        private const val CMD_ROM_READ: Byte = 0x51
        private const val CMD_CONF_SAVE: Byte = 0x53
        private const val CMD_CONF_DELETE: Byte = 0x54
        private const val CMD_RESET: Byte = 0x55
        private const val CMD_HASHES: Byte = 0x60
        private const val CMD_ERROR: Byte = 0x90.toByte()
        private const val DETECT_REQ: Byte = 0x73
        private const val DETECT_RESP: Byte = 0x46
        private const val RESET_BYTE: Byte = 0xF8.toByte()
        private const val HASH_FIRMWARE: Byte = 0x02

        private const val ADDR_PRODUCT = 0x00
        private const val ADDR_MODEL = 0x01
        private const val ADDR_HW_REV = 0x02
        private const val ADDR_SERIAL = 0x03
        private const val ADDR_INFO_LOCK = 0x9B
        private const val ADDR_CONF_OK = 0xA7
        private const val INFO_LOCK_BYTE: Byte = 0x73
        private const val CONF_OK_BYTE: Byte = 0x73

        private val DETECT_REPLIES = setOf(CMD_DETECT, CMD_FW_VERSION, CMD_PLATFORM, CMD_MCU)
    }
}
