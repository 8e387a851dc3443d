package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Palette
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import network.columba.app.R
import network.columba.app.ui.components.CollapsibleSettingsCard
import network.columba.app.ui.screens.PresetThemeSwatches
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.ThemeMode

/** Theme card: light/dark/system mode, the built-in themes to apply, and the theme management screen. */
@Composable
fun ThemeCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    themeMode: ThemeMode,
    onThemeModeChange: (ThemeMode) -> Unit,
    selectedTheme: AppTheme,
    onThemeChange: (AppTheme) -> Unit,
    onNavigateToThemes: () -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_theme_title),
        icon = Icons.Default.Palette,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            listOf(
                ThemeMode.SYSTEM to R.string.theme_mode_system,
                ThemeMode.LIGHT to R.string.theme_mode_light,
                ThemeMode.DARK to R.string.theme_mode_dark,
            ).forEach { (mode, label) ->
                FilterChip(selected = mode == themeMode, onClick = { onThemeModeChange(mode) }, label = { Text(stringResource(label)) })
            }
        }
        PresetThemeSwatches(selected = selectedTheme, onSelect = onThemeChange)
        OutlinedButton(onClick = onNavigateToThemes, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.settings_theme_custom_themes_button))
        }
    }
}
