/*
 * Maps integer codes to content renderer hints; fromValue yields null for codes outside 0x00 to
 * 0x03.
 */
package network.reticulum.lxmf

/**
 * Message content renderer hints.
 */
enum class Renderer(val value: Int) {
    PLAIN(0x00),
    MICRON(0x01),
    MARKDOWN(0x02),
    BBCODE(0x03);

    companion object {
        fun fromValue(value: Int): Renderer? = entries.find { it.value == value }
    }
}
