/*
 * Maps integer codes to verification failure reasons; fromValue returns null for 0x00 or any
 * unmatched code.
 */
package network.reticulum.lxmf

/**
 * Reason for message verification failure.
 */
enum class UnverifiedReason(val value: Int) {
    SOURCE_UNKNOWN(0x01),
    SIGNATURE_INVALID(0x02);

    companion object {
        fun fromValue(value: Int): UnverifiedReason? = entries.find { it.value == value }
    }
}
