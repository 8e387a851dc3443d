package network.columba.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Columba brand colors.
 *
 * [Accent] is the brand orange and [Danger] a red tone. [Light] and [Dark]
 * hold the per-mode surface, text and outline colors.
 */
object ColumbaPalette {
    /**
     * The leading FF is the alpha byte, so every palette color is fully opaque.
     */
    val Accent = Color(0xFFFF8500)
    val Danger = Color(0xFFC62828)

    /**
     * Light and Dark use the same member names, so callers can switch between them by mode.
     */
    object Light {
        val Background = Color(0xFFFFFFFF)
        val Surface = Color(0xFFF5F5F5)
        val Card = Color(0xFFEAEAEA)
        val TextPrimary = Color(0xFF000000)
        val TextSecondary = Color(0xFF666666)
        val Outline = Color(0xFFD5D5D5)
    }

    object Dark {
        val Background = Color(0xFF000000)
        val Surface = Color(0xFF1A1A1A)
        val Card = Color(0xFF2A2A2A)
        val TextPrimary = Color(0xFFFFFFFF)
        val TextSecondary = Color(0xFFBDBDBD)
        val Outline = Color(0xFF454545)
    }
}
