/*
 * Resolves one file attachment of a message, by index, to a Uri and passes it to the Pyxis update
 * callback. If the view model returns null, a short failure toast is shown.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.net.Uri
import android.widget.Toast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.R
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun loadPyxisAttachment(
    viewModel: MessagingViewModel,
    context: Context,
    messageId: String,
    fileIndex: Int,
    onUpdatePyxisPackage: (Uri) -> Unit,
) {
    val fileInfo =
        viewModel.getFileAttachmentUri(context, messageId, fileIndex)
    if (fileInfo != null) {
        // Only the Uri half of the returned pair is passed on, and the callback runs on the
        // caller's dispatcher.
        onUpdatePyxisPackage(fileInfo.first)
    } else {
        // Toasts must be shown on the main thread, so the failure path switches to it.
        withContext(Dispatchers.Main) {
            Toast
                .makeText(
                    context,
                    context.getString(R.string.pyxis_update_attachment_load_failed),
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }
}
