/*
 * Shows an identity's QR dialog by passing IdentityQrCodeDialogContent a trailing block: a
 * full-width share button, a divider, then one copyable row for each hash that is present. No
 * state is kept here; share and dismiss go back to the caller through the callbacks.
 */
package network.columba.app.ui.screens.settings.dialogs

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString

import network.columba.app.R
import network.columba.app.ui.components.IdentityQrCodeDialogContent
import network.columba.app.ui.components.HashSection

/**
 * Identity QR Code dialog.
 *
 * Wrapper over [IdentityQrCodeDialogContent] that adds a share button and
 * rows for copying the identity and destination hashes to the clipboard.
 */
@Composable
fun IdentityQrCodeDialog(
    displayName: String,
    identityHash: String?,
    destinationHash: String?,
    qrCodeData: String?,
    onDismiss: () -> Unit,
    onShareClick: () -> Unit,
) {
    // Read once per composition, and each copy lambda below captures it to write its hash as plain
    // AnnotatedString text.
    val clipboardManager = LocalClipboardManager.current

    IdentityQrCodeDialogContent(
        displayName = displayName,
        qrCodeData = qrCodeData,
        onDismiss = onDismiss,
    ) {
        Button(
            onClick = onShareClick,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text("Share")
        }

        HorizontalDivider()

        // A null hash removes the row entirely. Inside the check the parameter is smart-cast to
        // String, so the copy lambda captures a non-null value.
        if (identityHash != null) {
            HashSection(
                label = stringResource(R.string.identity_hash),
                value = identityHash,
                onCopy = { clipboardManager.setText(AnnotatedString(identityHash)) },
            )
        }

        // If only this hash is non-null, this single row is all that follows the divider.
        if (destinationHash != null) {
            HashSection(
                label = stringResource(R.string.identity_destination_hash_lxmf),
                value = destinationHash,
                onCopy = { clipboardManager.setText(AnnotatedString(destinationHash)) },
            )
        }
    }
}
