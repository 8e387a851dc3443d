/*
 * Shows a modal bottom sheet with two QR actions: scan a code or show the user's own code. The
 * caller supplies three callbacks and controls visibility: the sheet is on screen only while this
 * composable is composed, and tapping either option calls `onDismiss` and then that option's
 * callback.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.QrCodeScanner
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

/**
 * Bottom sheet for QR code actions.
 *
 * @param onDismiss Callback to dismiss the sheet
 * @param onScanQrCode Callback to open QR code scanner
 * @param onShowQrCode Callback to show user's QR code
 */
@Suppress("ktlint:standard:function-naming")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun QrCodeBottomSheet(
    onDismiss: () -> Unit,
    onScanQrCode: () -> Unit,
    onShowQrCode: () -> Unit,
) {
    // `skipPartiallyExpanded = true` makes the sheet open straight to full height with no
    // half-height stop; the state is remembered across recompositions.
    val sheetState =
        rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
        )

    // `systemBarsPadding` on the sheet keeps it clear of the status and navigation bars. The zero
    // `contentWindowInsets` stops the sheet from also padding its content for those bars, so the
    // insets are applied only once.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        modifier = Modifier.systemBarsPadding(),
        contentWindowInsets = { WindowInsets(0, 0, 0, 0) },
    ) {
        // Full width makes each `ListItem`'s clickable area span the whole sheet, not just its
        // text.
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Header
            Text(
                text = stringResource(R.string.qr_sheet_title),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.Bold,
                modifier =
                    Modifier.padding(
                        horizontal = 24.dp,
                        vertical = 8.dp,
                    ),
            )

            // Separates the bold title from the two options; the vertical padding adds space above
            // and below the line.
            HorizontalDivider(
                modifier = Modifier.padding(vertical = 8.dp),
            )

            // Scan QR Code option
            ListItem(
                headlineContent = {
                    Text(
                        text = stringResource(R.string.scan_qr_code),
                        fontWeight = FontWeight.Medium,
                    )
                },
                supportingContent = {
                    Text(
                        text = stringResource(R.string.scan_qr_code_description),
                    )
                },
                leadingContent = {
                    Icon(
                        imageVector = Icons.Default.QrCodeScanner,
                        contentDescription = null,
                    )
                },
                modifier =
                    Modifier.clickable {
                        // `onDismiss` is called directly rather than through `sheetState.hide()`,
                        // so no hide animation runs here. The sheet closes only if the caller
                        // stops composing it in response.
                        onDismiss()
                        // Runs in the same click handler right after `onDismiss`, so the scanner
                        // is opened once the caller has been told to drop the sheet.
                        onScanQrCode()
                    },
            )

            // Show QR Code option
            ListItem(
                headlineContent = {
                    Text(
                        text = stringResource(R.string.my_qr_code),
                        fontWeight = FontWeight.Medium,
                    )
                },
                supportingContent = {
                    Text(
                        text = stringResource(R.string.my_qr_code_description),
                    )
                },
                leadingContent = {
                    Icon(
                        imageVector = Icons.Default.QrCode,
                        contentDescription = null,
                    )
                },
                modifier =
                    Modifier.clickable {
                        // Follows the same dismiss-then-act order as the scan option, so both taps
                        // close the sheet the same way.
                        onDismiss()
                        // Opens the user's own QR code view; the caller decides what screen or
                        // dialog that is.
                        onShowQrCode()
                    },
            )
        }
    }
}
