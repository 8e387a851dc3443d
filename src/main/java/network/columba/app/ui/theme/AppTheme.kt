package network.columba.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Interface that all theme implementations (presets and custom) must implement.
 * Provides a common contract for theme identification, color scheme generation,
 * and preview colors.
 */
interface AppTheme {
    /** Stable string identifier of the theme. */
    val identifier: String

    /** Returns the Material 3 [ColorScheme] for the given dark/light mode. */
    fun getColorScheme(isDarkTheme: Boolean): ColorScheme

    /** Returns (primary, secondary, tertiary) preview colors. */
    fun getPreviewColors(isDarkTheme: Boolean): Triple<Color, Color, Color>
}
