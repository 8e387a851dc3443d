/*
 * Shows a modal bottom sheet for one file attachment, headed by its filename, with a row for each
 * action that passes a tap to a callback supplied by the caller. The sheet does no file work
 * itself: the caller decides what opening, saving or the Pyxis action does. Tapping a row never
 * calls onDismiss here, so the caller must close the sheet after handling a choice if it should
 * close. Passing null for onUpdatePyxis leaves a sheet with two actions.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.OpenInNew
import androidx.compose.material.icons.filled.PhotoSizeSelectActual
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import network.columba.app.R

/**
 * Bottom sheet showing options for file attachments.
 *
 * @param filename Name of the file
 * @param onOpenWith Callback when "Open with..." is clicked
 * @param onSaveToDevice Callback when "Save to device" is clicked
 * @param onUpdatePyxis Callback when the Pyxis option is clicked (null to hide this option)
 * @param onDismiss Callback when sheet is dismissed
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FileAttachmentOptionsSheet(
    filename: String,
    onOpenWith: () -> Unit,
    onSaveToDevice: () -> Unit,
    onUpdatePyxis: (() -> Unit)? = null,
    onDismiss: () -> Unit,
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height instead of
    // stopping at a half-expanded position. The state is remembered across recompositions, so the
    // sheet keeps its position while this composable recomposes.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // onDismissRequest fires when the user swipes the sheet down, taps the scrim or presses back.
    // systemBarsPadding on the outer modifier keeps the sheet clear of the status and navigation
    // bars. Because contentWindowInsets is zero, that modifier is the only place system insets are
    // applied to this sheet.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.systemBarsPadding(),
        // No extra insets around the sheet content
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // fillMaxWidth makes each ListItem, and so its clickable area, span the whole sheet width
        // rather than only the width of its text.
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.Start,
            verticalArrangement = Arrangement.Top,
        ) {
            // Filename header
            Text(
                text = filename,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(horizontal = 24.dp, vertical = 12.dp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
            )

            // Separates the filename header from the action rows below it.
            HorizontalDivider()

            // Pyxis option (only shown if callback is provided)
            if (onUpdatePyxis != null) {
                // When present, the Pyxis row comes first, so it pushes the other two rows down by
                // one place. Its icon has a null contentDescription because the headline text
                // already labels the row for accessibility services.
                ListItem(
                    headlineContent = { Text(stringResource(R.string.file_options_add_to_pyxis)) },
                    supportingContent = { Text(stringResource(R.string.file_options_add_to_pyxis_supporting)) },
                    leadingContent = {
                        Icon(
                            Icons.Default.PhotoSizeSelectActual,
                            contentDescription = null,
                        )
                    },
                    modifier = Modifier.clickable { onUpdatePyxis() },
                )
            }

            // Open with option
            ListItem(
                headlineContent = { Text(stringResource(R.string.file_options_open_with)) },
                supportingContent = { Text(stringResource(R.string.file_options_open_with_supporting)) },
                leadingContent = {
                    Icon(
                        Icons.Default.OpenInNew,
                        contentDescription = null,
                    )
                },
                modifier = Modifier.clickable { onOpenWith() },
            )

            // Save to device option
            ListItem(
                headlineContent = { Text(stringResource(R.string.file_options_save_to_device)) },
                supportingContent = { Text(stringResource(R.string.file_options_save_to_device_supporting)) },
                leadingContent = {
                    Icon(
                        Icons.Default.Save,
                        contentDescription = null,
                    )
                },
                modifier = Modifier.clickable { onSaveToDevice() },
            )
        }
    }
}
