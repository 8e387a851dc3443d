package network.columba.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * Applies [selectedTheme]'s color scheme for [themeMode], with the app's typography and shapes.
 */
@Composable
fun ColumbaTheme(
    selectedTheme: AppTheme = PresetTheme.VIBRANT,
    themeMode: ThemeMode = ThemeMode.SYSTEM,
    content: @Composable () -> Unit,
) {
    val isDarkTheme =
        when (themeMode) {
            ThemeMode.SYSTEM -> isSystemInDarkTheme()
            ThemeMode.LIGHT -> false
            ThemeMode.DARK -> true
        }
    MaterialTheme(
        colorScheme = selectedTheme.getColorScheme(isDarkTheme),
        shapes = ColumbaShapes,
        typography = Typography,
        content = content,
    )
}
