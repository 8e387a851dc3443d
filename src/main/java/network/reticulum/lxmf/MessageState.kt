/*
 * Maps integer codes to message states.
 */
package network.reticulum.lxmf

/**
 * Message state values.
 */
enum class MessageState(val value: Int) {
    GENERATING(0x00),
    OUTBOUND(0x01),
    SENDING(0x02),
    SENT(0x04),
    DELIVERED(0x08),
    REJECTED(0xFD),
    CANCELLED(0xFE),
    FAILED(0xFF);

    companion object {
        /**
         * Scans the entries in order and returns null when no state carries the code, e.g. 0x03.
         */
        fun fromValue(value: Int): MessageState? = entries.find { it.value == value }
    }
}
