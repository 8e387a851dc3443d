package network.columba.app.ui.theme

/**
 * Glyphs of the Material Design Icons font (res/font/materialdesignicons.ttf) by icon name, e.g.
 * "account". The name table beside this class is the list of the same font release (@mdi/font
 * 7.4.47), one "name codepoint" pair a line with the codepoint in hex.
 */
object MaterialDesignIcons {
    private val codepoints: Map<String, Int> by lazy {
        val table = checkNotNull(MaterialDesignIcons::class.java.getResourceAsStream("materialdesignicons.txt"))
        table.bufferedReader().useLines { lines ->
            lines.associate { line ->
                val (name, codepoint) = line.split(' ')
                name to codepoint.toInt(16)
            }
        }
    }

    /** The glyph of [name] as text to draw in the font, or null when the font has no such icon. */
    fun getCodepointOrNull(name: String): String? = codepoints[name]?.let { String(Character.toChars(it)) }
}
