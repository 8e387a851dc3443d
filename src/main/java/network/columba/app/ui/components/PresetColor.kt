/*
 * Builds a fixed palette of HSL colors and shows it in a dialog of round swatches. Clicking a
 * swatch reports its color through onColorPicked, and the swatch equal to the given selection is
 * outlined. Nine hues each yield a strong and a muted entry, giving eighteen swatches laid out six
 * per row.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

/**
 * Preset color option.
 *
 * @property name Display name for the color
 * @property color The color value
 * @property hue Hue of the color
 * @property saturation Saturation of the color
 * @property lightness Lightness of the color
 */
private data class PresetColor(
    val name: String,
    val color: Color,
    val hue: Float,
    val saturation: Float,
    val lightness: Float,
)

/**
 * Keeps the hue, saturation and lightness next to the Color built from them; for example, hue 120
 * at 0.75 and 0.45 gives the strong green entry.
 */
private fun presetColor(
    name: String,
    hue: Float,
    saturation: Float,
    lightness: Float,
) = PresetColor(name, Color.hsl(hue, saturation, lightness), hue, saturation, lightness)

/** The palette offered for seed colors: each hue in a strong and a muted shade. */
private val presetColors: List<PresetColor> =
    listOf("red" to 0f, "orange" to 30f, "yellow" to 50f, "green" to 120f, "teal" to 170f, "blue" to 210f, "indigo" to 240f,
        "purple" to 275f, "pink" to 330f)
        .flatMap { (name, hue) -> listOf(presetColor(name, hue, 0.75f, 0.45f), presetColor("$name-muted", hue, 0.35f, 0.55f)) }

/** Picks a seed color from the preset palette; the [selected] one is outlined. */
@Composable
fun ColorPickerDialog(
    selected: Color,
    onColorPicked: (Color) -> Unit,
    onDismiss: () -> Unit,
) {
    // Picking a swatch calls onColorPicked but not onDismiss, so closing the dialog after a pick
    // is up to the caller; the only button just dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.theme_pick_color)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(R.string.theme_color_palette), style = MaterialTheme.typography.labelLarge)
                // Eighteen presets in chunks of six give three full rows; a palette size that is
                // not a multiple of six would leave a shorter last row.
                for (row in presetColors.chunked(6)) {
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        for (preset in row) {
                            // Clipping comes before the background so the fill is circular, and
                            // the border uses the same CircleShape so it follows that edge.
                            Box(
                                Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(preset.color)
                                    .then(
                                        if (preset.color == selected) {
                                            // The match uses exact Color equality, so a selected
                                            // color not built from identical HSL inputs in this
                                            // palette shows no outline.
                                            Modifier.border(3.dp, MaterialTheme.colorScheme.onSurface, CircleShape)
                                        } else {
                                            // An unselected swatch adds the empty Modifier,
                                            // leaving the chain unchanged.
                                            Modifier
                                        },
                                    ).clickable { onColorPicked(preset.color) },
                            )
                        }
                    }
                }
            }
        },
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
