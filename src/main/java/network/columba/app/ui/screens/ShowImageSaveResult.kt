/*
 * Shows a short toast saying whether saving a received image worked. It needs the main thread,
 * which saveImage switches to first.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import network.columba.app.R

internal fun showImageSaveResult(
    context: Context,
    success: Boolean,
) {
    val message =
        context.getString(
            if (success) R.string.messaging_image_saved else R.string.messaging_image_save_failed,
        )
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}
