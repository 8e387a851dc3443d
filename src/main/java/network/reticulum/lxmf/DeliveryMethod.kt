/*
 * Maps each message delivery method to its integer code; fromValue returns null for unlisted
 * codes, such as 0x04.
 */
package network.reticulum.lxmf

/**
 * Message delivery method.
 */
enum class DeliveryMethod(val value: Int) {
    OPPORTUNISTIC(0x01),
    DIRECT(0x02),
    PROPAGATED(0x03),
    PAPER(0x05);

    companion object {
        fun fromValue(value: Int): DeliveryMethod? = entries.find { it.value == value }
    }
}
