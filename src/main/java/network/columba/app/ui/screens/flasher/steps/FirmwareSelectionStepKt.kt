/*
 * Holds fixed pieces of composable content for a firmware selection step: labels, button contents
 * and card bodies, kept as top-level lambdas so callers can pass them straight into slot
 * parameters. None of them keeps state; each reads its text from a string resource or a literal
 * each time it composes. The card bodies use the onTertiaryContainer colour, so they match a
 * tertiary container surface.
 */
package network.columba.app.ui.screens.flasher.steps

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import network.columba.app.R

/**
 * The title and body sit in a padded inner Column, so the 12dp inset applies to both.
 */
internal val aboutCardContent: @Composable ColumnScope.() -> Unit = {
    Column(modifier = Modifier.padding(12.dp)) {
        Text(
            text = stringResource(R.string.flasher_about_microreticulum),
            style = MaterialTheme.typography.titleSmall,
            fontWeight = FontWeight.Medium,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )
        // Keeps a small gap between the title and the info text.
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.flasher_microreticulum_info),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onTertiaryContainer,
        )
    }
}

/**
 * The RowScope receiver matches the content slot type of Material3 buttons.
 */
internal val provisionOnlyButtonLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.flasher_btn_provision_only)) }

/**
 * Frequency labels are string literals, not resources, so they read the same in every locale.
 */
internal val frequency868Label: @Composable () -> Unit = { Text("868/915 MHz") }

internal val frequency433Label: @Composable () -> Unit = { Text("433 MHz") }

internal val zipUrlLabel: @Composable () -> Unit = { Text(stringResource(R.string.flasher_firmware_zip_url_label)) }

internal val urlPlaceholderLabel: @Composable () -> Unit = { Text(stringResource(R.string.flasher_firmware_url_placeholder)) }

/**
 * A single line of text with no title, unlike the about card.
 */
internal val willDownloadCardContent: @Composable ColumnScope.() -> Unit = {
    Text(
        text = stringResource(R.string.flasher_will_download_at_flash),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onTertiaryContainer,
    )
}

/**
 * Button content, like the provision-only label.
 */
internal val pickZipLabel: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.flasher_btn_pick_zip)) }
