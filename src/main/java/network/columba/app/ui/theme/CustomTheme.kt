/*
 * Holds a user theme's two color schemes and fulfils AppTheme the same way PresetTheme does,
 * choosing a scheme by the dark flag and previewing primary, secondary and tertiary.
 */
package network.columba.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color

/**
 * User-defined theme with its own light and dark color schemes.
 */
data class CustomTheme(
    val id: Long,
    val displayName: String,
    val description: String,
    val lightColorScheme: ColorScheme,
    val darkColorScheme: ColorScheme,
    val baseTheme: PresetTheme? = null,
) : AppTheme {
    /**
     * For id 42 this yields "custom:42", a form that no preset enum name can take.
     */
    override val identifier: String get() = "custom:$id"

    override fun getColorScheme(isDarkTheme: Boolean): ColorScheme = if (isDarkTheme) darkColorScheme else lightColorScheme

    override fun getPreviewColors(isDarkTheme: Boolean): Triple<Color, Color, Color> {
        val scheme = getColorScheme(isDarkTheme)
        return Triple(scheme.primary, scheme.secondary, scheme.tertiary)
    }
}
