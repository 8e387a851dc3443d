/*
 * Maps a device model byte or a firmware filename to a radio band, each band carrying a display
 * label and a filename suffix. Model bytes go through a fixed lookup table, while filenames are
 * matched by substring.
 */
package network.columba.app.rns.host.flasher

enum class FrequencyBand(
    val displayName: String,
    val modelSuffix: String,
) {
    BAND_868_915("868/915 MHz", "_868"),
    BAND_433("433 MHz", "_433"),
    UNKNOWN("Unknown", ""),
    ;

    companion object {
        /**
         * Codes not in the table yield UNKNOWN; for example, byte -0x27 masks to 0xD9 and gives
         * BAND_868_915.
         */
        fun fromModelCode(model: Byte): FrequencyBand =
            // Model codes are compared as unsigned bytes
            when (model.toInt() and 0xFF) {
                // 868/915 MHz devices
                0x09, 0x21, 0xD9, 0x17, 0x12, 0x14, 0xE8, 0xE9 -> BAND_868_915
                0xC7, 0xC8, 0xC9, 0xCA -> BAND_868_915
                0xB8, 0xB9, 0xBB -> BAND_868_915
                0xDC, 0xDD -> BAND_868_915
                0xA6, 0xA7, 0xA8, 0xA9, 0xAA -> BAND_868_915
                // 433 MHz devices
                0xD4, 0x16, 0xB3, 0xB4, 0xE3, 0xE4, 0x11, 0x13 -> BAND_433
                0xA1, 0xA2, 0xA3, 0xA4, 0xA5 -> BAND_433
                0xBA -> BAND_433
                0xC4, 0xC5, 0xC6 -> BAND_433
                0xDB, 0xDE -> BAND_433
                0x04 -> BAND_433
                else -> UNKNOWN
            }

        fun fromFilename(filename: String): FrequencyBand =
            when {
                // The _433 check runs first, so a name holding both suffixes gives BAND_433, and a
                // name with neither suffix falls back to BAND_868_915, never UNKNOWN.
                filename.contains("_433") -> BAND_433
                filename.contains("_868") -> BAND_868_915
                filename.contains("_915") -> BAND_868_915
                else -> BAND_868_915
            }
    }
}
