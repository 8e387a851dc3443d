/*
 * Shows a modal bottom sheet with a title and two image actions, save and share. The sheet keeps
 * no state of its own: each tap or dismissal goes straight to the caller's lambda. Tapping a row
 * calls only its callback and does not close the sheet, so the caller must stop composing this
 * sheet to hide it. Swiping the sheet down or tapping outside it calls onDismiss.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Save
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import network.columba.app.R

/** Bottom sheet with Save to Device and Share options. */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun ImageOptionsSheet(
    onSaveToDevice: () -> Unit,
    onShare: () -> Unit,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded = true opens the sheet straight to full height, with no half-height
    // stop. Its content is short, so a partial state would only add an extra drag step.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        modifier = Modifier.systemBarsPadding(),
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) }, // Handled by systemBarsPadding above
    ) {
        // The column fills the sheet's width so each ListItem's clickable area spans the whole
        // row.
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(
                text = stringResource(R.string.image_opts_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier =
                    Modifier.padding(
                        horizontal = 24.dp,
                        vertical = 12.dp,
                    ),
            )

            // The divider separates the title from the actions below it.
            HorizontalDivider()

            // The icon's contentDescription is null because the headline and supporting text
            // already describe the action to screen readers. The clickable modifier on the
            // ListItem makes the whole row the tap target, so it calls onSaveToDevice directly.
            ListItem(
                headlineContent = { Text(stringResource(R.string.image_opts_save_title)) },
                supportingContent = { Text(stringResource(R.string.image_opts_save_body)) },
                leadingContent = { Icon(Icons.Default.Save, contentDescription = null) },
                modifier = Modifier.clickable(onClick = onSaveToDevice),
            )

            // Mirrors the save row, except that a tap calls onShare.
            ListItem(
                headlineContent = { Text(stringResource(R.string.image_opts_share_title)) },
                supportingContent = { Text(stringResource(R.string.image_opts_share_body)) },
                leadingContent = { Icon(Icons.Default.Share, contentDescription = null) },
                modifier = Modifier.clickable(onClick = onShare),
            )
        }
    }
}
