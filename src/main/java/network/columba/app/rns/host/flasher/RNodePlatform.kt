/*
 * Maps raw platform bytes to named hardware platforms.
 */
package network.columba.app.rns.host.flasher

/**
 * Hardware platform types for RNode devices.
 */
enum class RNodePlatform(
    val code: Byte,
) {
    AVR(0x90.toByte()),
    ESP32(0x80.toByte()),
    NRF52(0x70.toByte()),
    UNKNOWN(0x00),
    ;

    companion object {
        /**
         * An unlisted byte, such as the MCU code 0x91, matches nothing here and yields UNKNOWN.
         */
        fun fromCode(code: Byte): RNodePlatform = entries.find { it.code == code } ?: UNKNOWN
    }
}
