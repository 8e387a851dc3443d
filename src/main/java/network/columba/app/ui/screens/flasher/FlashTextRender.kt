package network.columba.app.ui.screens.flasher

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import network.columba.app.rns.host.flasher.FlashText

/** Resolve a [FlashText] descriptor against the current composition locale. */
@Composable
fun FlashText.asString(): String = when (this) {
    is FlashText.Resource -> stringResource(id, *args.toTypedArray())
    is FlashText.Raw -> text
}
