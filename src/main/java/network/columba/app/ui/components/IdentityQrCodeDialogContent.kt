/*
 * Builds an identity's QR dialog from three composables. IdentityQrCodeDialogContent lays out the
 * frame and places QrCodeImage when there is data to encode, with the caller's content (such as
 * HashSection rows) below it. QrCodeImage encodes its string with ZXing once per distinct value
 * and paints each dark module as a square on a Canvas. HashSection leaves the actual copying to
 * its onCopy callback.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.QRCodeWriter
import network.columba.app.R

/**
 * The frame of an identity's QR dialog: title with the display name, a close button, the QR code
 * of [qrCodeData] (nothing while it is null) and the caller's [content] below it.
 */
@Composable
fun IdentityQrCodeDialogContent(
    displayName: String,
    qrCodeData: String?,
    onDismiss: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // A back press or a tap outside the dialog calls onDismiss, and so does the close button.
    // Whether the dialog actually goes away is up to the caller.
    Dialog(onDismissRequest = onDismiss) {
        Card {
            // The scroll lets a tall body (the QR code plus several hash sections) scroll inside
            // the card instead of being cut off on short screens.
            Column(
                modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    // weight(1f) lets a long name take the remaining width and wrap, keeping the
                    // close button at the row's end.
                    Text(displayName, style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                    IconButton(onClick = onDismiss) {
                        Icon(Icons.Default.Close, stringResource(R.string.identity_qr_close))
                    }
                }
                // A null payload skips the image entirely, so no space is kept for it.
                if (qrCodeData != null) QrCodeImage(data = qrCodeData, size = 240.dp)
                // content runs in this Column's scope, so it is centred and spaced 12 dp like the
                // rows above it.
                content()
            }
        }
    }
}

/** A labelled hash in monospace with a copy button. */
@Composable
fun HashSection(
    label: String,
    value: String,
    onCopy: () -> Unit,
) {
    Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
        // weight(1f) keeps the copy button at the end while a long hash wraps within the width
        // that is left.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, style = MaterialTheme.typography.bodySmall, fontFamily = FontFamily.Monospace)
        }
        IconButton(onClick = onCopy) {
            Icon(Icons.Default.ContentCopy, stringResource(R.string.identity_copy))
        }
    }
}

/** [data] drawn as a QR code, black modules on white. */
@Composable
fun QrCodeImage(
    data: String,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // remember(data) re-encodes only when data changes. With 0 as the requested width and height,
    // ZXing returns the code at its natural size, one matrix cell per module, plus the one-module
    // quiet zone asked for by MARGIN.
    val matrix: BitMatrix =
        remember(data) { QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, 0, 0, mapOf(EncodeHintType.MARGIN to 1)) }
    Canvas(modifier = modifier.size(size).background(Color.White)) {
        // The Canvas is square, so the width alone sets the cell size. For example, a 21-module
        // code plus one margin module on each side gives 23 cells, so at 240 dp each cell is about
        // 10.4 dp.
        val cell = this.size.width / matrix.width
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                // matrix[x, y] takes the column first and is true for a dark module. The white
                // background supplies the light modules and the margin.
                if (matrix[x, y]) drawRect(Color.Black, Offset(x * cell, y * cell), Size(cell, cell))
            }
        }
    }
}
