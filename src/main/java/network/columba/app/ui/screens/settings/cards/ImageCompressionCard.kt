package network.columba.app.ui.screens.settings.cards

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role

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
        ImageCompressionPreset.entries.forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().selectable(option == preset, role = Role.RadioButton) { onPresetChange(option) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = option == preset, onClick = null)
                Column {
                    val detected = detectedPreset?.takeIf { option == ImageCompressionPreset.AUTO }
                    Text(stringResource(option.displayNameRes) + (detected?.let { " (${stringResource(it.displayNameRes)})" } ?: ""))
                    Text(stringResource(option.descriptionRes), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
