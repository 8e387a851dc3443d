/*
 * Holds one reusable composable that forms an icon-and-text button body: an 18 dp QR code icon, an
 * 8 dp gap, then the localized show-QR label, all read from resources when it composes.
 */
package network.columba.app.ui.screens.onboarding.pages

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import network.columba.app.R

object ComposableSingletonsCompletePage {
    /**
     * The icon's contentDescription is null, so accessibility services read only the label text
     * beside it; the RowScope receiver lets this fill a button content slot directly.
     */
    internal val showQrButtonContent: @Composable RowScope.() -> Unit = { ->
        Icon(
            imageVector = Icons.Default.QrCode,
            contentDescription = null,
            modifier = Modifier.size(18.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = stringResource(R.string.onboarding_complete_show_qr))
    }
}
