/*
 * Renders the editor for one custom theme and the preset swatch row it shares with the settings
 * screen. ThemeEditorScreen reads a single state object from ThemeEditorViewModel and sends every
 * edit back through a view-model setter: name, description, preset, seed color and the harmonize
 * switch. It rebuilds the preview from viewModel.previewTheme() whenever it recomposes. Only two
 * values live in the screen itself: which color role's picker is open, and whether the preview
 * shows the dark scheme. Saving does not navigate directly; the screen waits for state.isSaved to
 * become true and then calls onBackClick.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import network.columba.app.R
import network.columba.app.ui.components.ColorPickerDialog
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.PresetTheme
import network.columba.app.viewmodel.ColorRole
import network.columba.app.viewmodel.ThemeEditorViewModel

/**
 * Creates or edits a custom theme: name, description, three seed colors (optionally started from
 * a built-in theme or harmonized from the primary) and a preview of the result. Leaves through
 * [onBackClick] once saved.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ThemeEditorScreen(
    onBackClick: () -> Unit,
    viewModel: ThemeEditorViewModel = hiltViewModel(),
) {
    // The view model's state flow is the only source for the fields below, and any change to it
    // recomposes them. The screen keeps no copy of the name, seeds or flags, so what the user sees
    // is always what the view model holds.
    val state by viewModel.state.collectAsState()
    // Holds the role whose picker dialog is open, and that role receives the picked color; null
    // means no dialog. It uses plain remember, so recomposition keeps it but a configuration
    // change closes the dialog.
    var pickingRole by remember { mutableStateOf<ColorRole?>(null) }
    // Only switches the preview between light and dark. It starts on light and never reaches the
    // view model, so saving is unaffected by it.
    var previewDark by remember { mutableStateOf(false) }
    // Keyed on isSaved, so the effect restarts only when the flag changes. The check inside stops
    // the first launch, where isSaved is false, from leaving the screen.
    LaunchedEffect(state.isSaved) { if (state.isSaved) onBackClick() }

    // The title shows the create text when state.themeId is null and the edit text otherwise.
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(stringResource(if (state.themeId == null) R.string.theme_create_title else R.string.theme_edit_title))
                },
                navigationIcon = {
                    IconButton(onClick = onBackClick) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Each keystroke goes straight to setName, and the field shows whatever state.name
            // comes back. If the setter trims or rejects input, the user sees that change at once.
            OutlinedTextField(
                value = state.name,
                onValueChange = viewModel::setName,
                label = { Text(stringResource(R.string.theme_name_label)) },
                placeholder = { Text(stringResource(R.string.theme_name_placeholder)) },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Unlike the name field, this one is not singleLine, so the description can wrap over
            // several lines.
            OutlinedTextField(
                value = state.description,
                onValueChange = viewModel::setDescription,
                label = { Text(stringResource(R.string.theme_description_label)) },
                placeholder = { Text(stringResource(R.string.theme_description_placeholder)) },
                modifier = Modifier.fillMaxWidth(),
            )

            // Tapping a swatch calls startFromPreset. The swatch equal to state.baseTheme is drawn
            // in its secondary color to mark it; a null baseTheme marks none.
            PresetThemeSwatches(selected = state.baseTheme, onSelect = viewModel::startFromPreset)

            Text(stringResource(R.string.theme_colors_title), style = MaterialTheme.typography.titleMedium)
            // Draws one row per ColorRole entry, in declaration order. A new entry needs a case in
            // labelRes and a value in state.seeds.
            for (role in ColorRole.entries) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // getValue throws when the map has no entry for the key, so state.seeds must
                    // hold a color for every ColorRole.
                    Box(Modifier.size(32.dp).clip(CircleShape).background(state.seeds.getValue(role)))
                    Text(stringResource(role.labelRes()), modifier = Modifier.weight(1f))
                    // This only opens the dialog. The seed changes later, when the dialog reports
                    // a pick.
                    TextButton(onClick = { pickingRole = role }) { Text(stringResource(R.string.theme_change_color)) }
                }
            }
            // The hint under the harmonize label switches between the harmonized and custom texts
            // as state.autoHarmonize changes. The switch itself only forwards the new value to
            // setAutoHarmonize.
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(stringResource(R.string.theme_auto_harmonize))
                    Text(
                        stringResource(if (state.autoHarmonize) R.string.theme_harmonized_hint else R.string.theme_custom_hint),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
                Switch(checked = state.autoHarmonize, onCheckedChange = viewModel::setAutoHarmonize)
            }

            Text(stringResource(R.string.theme_preview_title), style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The two chips work as a radio pair over previewDark, so exactly one of them is
                // selected at any time.
                FilterChip(selected = !previewDark, onClick = { previewDark = false }, label = {
                    Text(stringResource(R.string.theme_light_mode))
                })
                FilterChip(selected = previewDark, onClick = { previewDark = true }, label = {
                    Text(stringResource(R.string.theme_dark_mode))
                })
            }
            // previewTheme() is called again each time this column recomposes. getColorScheme then
            // picks the light or dark scheme from previewDark.
            ThemePreview(viewModel.previewTheme().getColorScheme(previewDark))

            // Both buttons call save and differ only in the apply flag. Both are disabled while
            // state.canSave is false.
            Button(onClick = { viewModel.save(apply = false) }, enabled = state.canSave, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.theme_save))
            }
            OutlinedButton(onClick = { viewModel.save(apply = true) }, enabled = state.canSave, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.theme_save_apply))
            }
        }
    }

    // The dialog is drawn after the Scaffold and opens on the role's current seed. A pick writes
    // the color and closes the dialog; dismissing closes it and leaves the seed unchanged.
    pickingRole?.let { role ->
        ColorPickerDialog(
            selected = state.seeds.getValue(role),
            onColorPicked = {
                viewModel.setSeedColor(role, it)
                pickingRole = null
            },
            onDismiss = { pickingRole = null },
        )
    }
}

/**
 * The built-in themes under their heading, one swatch each (tagged with the preset's identifier);
 * [selected] shows its secondary colour. The editor starts from the tapped preset, the settings
 * Theme card applies it.
 */
@Composable
internal fun PresetThemeSwatches(
    selected: AppTheme?,
    onSelect: (PresetTheme) -> Unit,
) {
    // The heading reuses the settings string, so this row reads the same in both places that show
    // it.
    Text(stringResource(R.string.settings_theme_builtin_themes), style = MaterialTheme.typography.titleMedium)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        for (preset in PresetTheme.entries) {
            // Takes the light variant of each preset's preview colors and ignores the third color.
            // The swatch then paints primary, or secondary when it is the selected one.
            val (primary, secondary, _) = preset.getPreviewColors(false)
            // clickable comes after clip, so the touch ripple is drawn inside the circle. testTag
            // uses preset.identifier so UI tests can find each swatch.
            Box(
                Modifier
                    .size(36.dp)
                    .clip(CircleShape)
                    .background(if (preset == selected) secondary else primary)
                    .clickable { onSelect(preset) }
                    .testTag(preset.identifier),
            )
        }
    }
}

/**
 * The when has no else branch, so adding a ColorRole entry stops compilation until it gets a label
 * here.
 */
private fun ColorRole.labelRes(): Int =
    when (this) {
        ColorRole.PRIMARY -> R.string.theme_role_primary
        ColorRole.SECONDARY -> R.string.theme_role_secondary
        ColorRole.TERTIARY -> R.string.theme_role_tertiary
    }

/** A top bar and the surface roles painted with [scheme]. */
@Composable
private fun ThemePreview(scheme: androidx.compose.material3.ColorScheme) {
    // Paints from the scheme passed in, not from MaterialTheme. The preview therefore shows
    // unsaved colors while the rest of the screen keeps the app's current theme.
    Card(modifier = Modifier.fillMaxWidth()) {
        Surface(color = scheme.primaryContainer, contentColor = scheme.onPrimaryContainer, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.theme_preview_top_bar), modifier = Modifier.padding(12.dp))
        }
        Surface(color = scheme.surface, contentColor = scheme.onSurface, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.theme_role_surface), modifier = Modifier.padding(12.dp))
        }
        Surface(color = scheme.surfaceVariant, contentColor = scheme.onSurfaceVariant, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.theme_role_surface_variant), modifier = Modifier.padding(12.dp))
        }
        Row(modifier = Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A dot for each of the three key colors shows primary, secondary and tertiary side by
            // side, with no label text.
            for (color in listOf(scheme.primary, scheme.secondary, scheme.tertiary)) {
                Box(Modifier.size(24.dp).clip(CircleShape).background(color))
            }
        }
    }
}
