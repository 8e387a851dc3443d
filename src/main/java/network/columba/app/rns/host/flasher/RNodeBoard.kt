/*
 * Lists the supported boards with the identifying bytes and firmware name each carries. It also
 * maps a product code read from a device back to its board, falling back to UNKNOWN.
 */
package network.columba.app.rns.host.flasher

/**
 * RNode-capable boards: the EEPROM product code, the platform, the release file name
 * (rnode_firmware_<firmwareName>.zip) and the model codes for the 433 MHz and 868/915 MHz variants.
 */
enum class RNodeBoard(
    val displayName: String,
    val productCode: Byte,
    val platform: RNodePlatform,
    val firmwareName: String,
    val model433: Byte,
    val model868: Byte,
) {
    /**
     * Codes above 0x7F are Int literals outside Byte's range, so toByte() wraps them to negative
     * bytes. Smaller codes, such as 0x10, are written directly.
     */
    TBEAM("LilyGO T-Beam", 0xE0.toByte(), RNodePlatform.ESP32, "tbeam", 0xE4.toByte(), 0xE9.toByte()),
    TBEAM_SUPREME("LilyGO T-Beam Supreme", 0xEA.toByte(), RNodePlatform.ESP32, "tbeam_supreme", 0xDB.toByte(), 0xDC.toByte()),
    TDECK("LilyGO T-Deck", 0xD0.toByte(), RNodePlatform.ESP32, "tdeck", 0xD4.toByte(), 0xD9.toByte()),
    T3S3("LilyGO T3S3", 0xA0.toByte(), RNodePlatform.ESP32, "t3s3", 0xA1.toByte(), 0xA6.toByte()),
    LORA32_V2_0("LilyGO LoRa32 v2.0", 0xB0.toByte(), RNodePlatform.ESP32, "lora32v20", 0xB3.toByte(), 0xB8.toByte()),
    LORA32_V2_1("LilyGO LoRa32 v2.1", 0xB1.toByte(), RNodePlatform.ESP32, "lora32v21", 0xB4.toByte(), 0xB9.toByte()),
    HELTEC_V2("Heltec LoRa32 v2", 0xC0.toByte(), RNodePlatform.ESP32, "heltec32v2", 0xC4.toByte(), 0xC9.toByte()),
    HELTEC_V3("Heltec LoRa32 v3", 0xC1.toByte(), RNodePlatform.ESP32, "heltec32v3", 0xC5.toByte(), 0xCA.toByte()),
    HELTEC_T114("Heltec T114", 0xC2.toByte(), RNodePlatform.NRF52, "heltec_t114", 0xC6.toByte(), 0xC7.toByte()),
    RAK4631("RAK4631", 0x10, RNodePlatform.NRF52, "rak4631", 0x11, 0x12),
    TECHO("LilyGO T-Echo", 0x15, RNodePlatform.NRF52, "techo", 0x16, 0x17),
    UNKNOWN("Unknown", 0x00, RNodePlatform.UNKNOWN, "", 0x00, 0x00),
    ;

    companion object {
        /**
         * UNKNOWN is left out of the search, so 0x00 or any unlisted code reaches it only through
         * the fallback. The listed product codes are all distinct, so at most one board matches.
         */
        fun fromProductCode(code: Byte): RNodeBoard = entries.firstOrNull { it != UNKNOWN && it.productCode == code } ?: UNKNOWN
    }
}
