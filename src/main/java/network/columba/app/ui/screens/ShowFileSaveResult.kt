/*
 * Shows a short toast saying whether saving a received file attachment worked. It needs the main
 * thread, which saveReceivedFile switches to first.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import network.columba.app.R

internal fun showFileSaveResult(
    context: Context,
    success: Boolean,
) {
    val message =
        context.getString(
            if (success) R.string.messaging_file_saved else R.string.messaging_file_save_failed,
        )
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
