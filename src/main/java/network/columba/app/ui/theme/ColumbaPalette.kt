package network.columba.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Columba brand colors.
 *
 * [accent] is the brand orange and [danger] a red tone. [Light] and [Dark]
 * hold the per-mode surface, text and outline colors.
 */
object ColumbaPalette {
    /**
     * The leading FF is the alpha byte, so every palette color is fully opaque.
     */
    val accent = Color(0xFFFF8500)
    val danger = Color(0xFFC62828)

    /**
     * Light and Dark use the same member names, so callers can switch between them by mode.
     */
    object Light {
        val background = Color(0xFFFFFFFF)
        val surface = Color(0xFFF5F5F5)
        val card = Color(0xFFEAEAEA)
        val textPrimary = Color(0xFF000000)
        val textSecondary = Color(0xFF666666)
        val outline = Color(0xFFD5D5D5)
    }

    object Dark {
        val background = Color(0xFF000000)
        val surface = Color(0xFF1A1A1A)
        val card = Color(0xFF2A2A2A)
        val textPrimary = Color(0xFFFFFFFF)
        val textSecondary = Color(0xFFBDBDBD)
        val outline = Color(0xFF454545)
    }
}
