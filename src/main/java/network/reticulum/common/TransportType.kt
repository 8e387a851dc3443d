/*
 * Maps integer codes to transport types and back, and rejects codes that match no entry.
 */
package network.reticulum.common

enum class TransportType(val value: Int) {
    BROADCAST(0x00),
    TRANSPORT(0x01),
    RELAY(0x02),
    TUNNEL(0x03);

    companion object {
        /**
         * Scans all four entries, so 0x02 gives RELAY and 0x04 throws IllegalArgumentException.
         */
        fun fromValue(value: Int): TransportType =
            entries.find { it.value == value }
                ?: throw IllegalArgumentException("Unknown transport type: $value")
    }
}
