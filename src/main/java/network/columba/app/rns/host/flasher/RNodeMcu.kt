/*
 * Maps raw MCU bytes reported by a device to named MCU types.
 */
package network.columba.app.rns.host.flasher

/**
 * MCU types for RNode devices.
 */
enum class RNodeMcu(
    val code: Byte,
) {
    ATmega1284P(0x91.toByte()),
    ATmega2560(0x92.toByte()),
    ESP32(0x81.toByte()),
    NRF52(0x71.toByte()),
    UNKNOWN(0x00),
    ;

    companion object {
        /**
         * Searches entries linearly; any unlisted byte, including 0x00, yields UNKNOWN.
         */
        fun fromCode(code: Byte): RNodeMcu = entries.find { it.code == code } ?: UNKNOWN
    }
}
