/*
 * Shows one radio row per image compression preset in enum order, marks the one equal to preset,
 * and reports each tap through onPresetChange.
 */
package network.columba.app.ui.screens.settings.cards

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import network.columba.app.R
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.ui.components.CollapsibleSettingsCard

/** Image compression card: the preset images are sent with; AUTO names the preset it stands for. */
@Composable
fun ImageCompressionCard(
    isExpanded: Boolean,
    onExpandedChange: (Boolean) -> Unit,
    preset: ImageCompressionPreset,
    detectedPreset: ImageCompressionPreset?,
    onPresetChange: (ImageCompressionPreset) -> Unit,
) {
    CollapsibleSettingsCard(
        title = stringResource(R.string.settings_image_compression_title),
        icon = Icons.Default.Image,
        isExpanded = isExpanded,
        onExpandedChange = onExpandedChange,
        iconTint = MaterialTheme.colorScheme.onSurface,
    ) {
        // Only the AUTO row gets a suffix, and only when detectedPreset is not null. It then reads
        // "AUTO label (detected label)". Every other row, and AUTO with nothing detected, shows
        // its plain label.
        ImageCompressionPreset.entries.forEach { option ->
            val detected = detectedPreset?.takeIf { option == ImageCompressionPreset.AUTO }
            SettingsRadioRow(
                label = stringResource(option.displayNameRes) + (detected?.let { " (${stringResource(it.displayNameRes)})" } ?: ""),
                selected = option == preset,
                onClick = { onPresetChange(option) },
                description = stringResource(option.descriptionRes),
            )
        }
    }
}
