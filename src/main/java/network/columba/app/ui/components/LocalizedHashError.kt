package network.columba.app.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.util.DestinationHashValidator
import network.columba.app.util.messageResource

// Renders the localized message for a hash-validation failure reason,
// formatted with the given arguments.
@Composable
fun localizedHashErrorText(
    reason: DestinationHashValidator.HashErrorReason,
    args: List<Any>,
): String {
    val resId = reason.messageResource()
    // Spread so each element fills one placeholder; too few arguments for the resource's
    // placeholders throws at runtime.
    return stringResource(resId, *args.toTypedArray())
}
