/*
 * Renders a compact warning chip that reports a message's signature verification result. The
 * status is first mapped to a label string, and the function returns before emitting any layout
 * when there is no label. It then picks a matched pair of container and content colors and builds
 * a rounded Surface holding a warning icon and the label. For the invalid case, it also marks the
 * chip as an error for accessibility services.
 */
package network.columba.app.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.error
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import network.columba.app.R
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.ui.theme.ColumbaTheme
import network.columba.app.ui.theme.onWarningContainer
import network.columba.app.ui.theme.warningContainer

/**
 * Warning chip for a message's signature verification result. A chip is shown for
 * [SignatureStatus.SOURCE_UNKNOWN], [SignatureStatus.INVALID] and [SignatureStatus.UNVERIFIED];
 * [SignatureStatus.VERIFIED] and a null status render nothing.
 *
 * The [SignatureStatus.INVALID] case uses `errorContainer` colors; the other cases use the
 * warning container colors.
 */
@Composable
fun SignatureStatusChip(
    status: SignatureStatus?,
    modifier: Modifier = Modifier,
) {
    // The elvis return leaves before any layout is emitted, so VERIFIED or null takes up no space
    // at all. Because this `when` is an exhaustive expression, a new enum constant will not
    // compile until it is mapped here.
    val label =
        when (status) {
            SignatureStatus.SOURCE_UNKNOWN -> stringResource(R.string.message_detail_signature_unknown)
            SignatureStatus.INVALID -> stringResource(R.string.message_detail_signature_invalid)
            SignatureStatus.UNVERIFIED -> stringResource(R.string.message_detail_signature_unverified)
            SignatureStatus.VERIFIED, null -> null
        } ?: return

    val isInvalid = status == SignatureStatus.INVALID
    // The announcement is read here, even when unused, because `stringResource` is composable and
    // cannot be called inside the non-composable semantics lambda below.
    val announcement = stringResource(R.string.signature_verification_failed)
    // Both colors depend on the same flag, so the background and the tint stay paired. INVALID
    // gives errorContainer with onErrorContainer, and every other shown status gives the warning
    // pair.
    val containerColor = if (isInvalid) MaterialTheme.colorScheme.errorContainer else warningContainer
    val contentColor = if (isInvalid) MaterialTheme.colorScheme.onErrorContainer else onWarningContainer

    // Merging descendants makes the icon and the label a single accessibility node. The label text
    // is therefore what gets read out.
    Surface(
        modifier =
            modifier.semantics(mergeDescendants = true) {
                // Exposed to accessibility services as an error state.
                if (isInvalid) error(announcement)
            },
        shape = RoundedCornerShape(8.dp),
        color = containerColor,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has a null content description because it is decorative; the label beside
            // it carries the meaning.
            Icon(
                imageVector = Icons.Default.Warning,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = contentColor,
            )
            Text(
                text = label,
                color = contentColor,
                fontWeight = FontWeight.Medium,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}

@Preview(showBackground = true)
@Composable
private fun SignatureStatusChipPreview() {
    ColumbaTheme {
        Column {
            SignatureStatusChip(SignatureStatus.INVALID)
            SignatureStatusChip(SignatureStatus.SOURCE_UNKNOWN)
            // VERIFIED renders nothing, so the preview shows only two chips.
            SignatureStatusChip(SignatureStatus.VERIFIED)
        }
    }
}
