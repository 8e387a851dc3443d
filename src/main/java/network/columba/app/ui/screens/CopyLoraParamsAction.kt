/*
 * Copies a discovered interface's LoRa parameters to the clipboard and confirms with a short
 * toast, as a no-argument callback. The text comes from formatLoraParamsForClipboard, and the
 * clipboard and context are captured at construction.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import network.columba.app.R
import network.columba.app.rns.api.model.DiscoveredInterface

internal class CopyLoraParamsAction(
    private val context: Context,
    private val iface: DiscoveredInterface,
    private val clipboardManager: ClipboardManager,
) : Function0<Unit> {
    override fun invoke() {
        val params = formatLoraParamsForClipboard(context, iface)
        // The toast is only reached after setText returns, so it follows the clipboard write.
        clipboardManager.setText(AnnotatedString(params))
        Toast
            .makeText(
                context,
                context.getString(R.string.iface_disc_lora_copied),
                Toast.LENGTH_SHORT,
            ).show()
    }
}
