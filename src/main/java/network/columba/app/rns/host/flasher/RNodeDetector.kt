package network.columba.app.rns.host.flasher

import android.util.Log
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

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
