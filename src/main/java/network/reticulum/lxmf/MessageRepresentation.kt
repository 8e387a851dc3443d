/*
 * Maps integer wire codes to message representations; fromValue returns null for any unmatched
 * code.
 */
package network.reticulum.lxmf

/**
 * Wire representation of a message.
 */
enum class MessageRepresentation(val value: Int) {
    UNKNOWN(0x00),
    PACKET(0x01),
    RESOURCE(0x02);

    companion object {
        fun fromValue(value: Int): MessageRepresentation? = entries.find { it.value == value }
    }
}
