/*
 * Writes one received attachment, chosen by message hash and attachment index, to the target URI
 * through the view model. It then shows the outcome on the main thread.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun saveReceivedFile(
    viewModel: MessagingViewModel,
    context: Context,
    messageHash: String,
    attachmentIndex: Int,
    uri: Uri,
) {
    val success = viewModel.saveReceivedFileAttachment(context, messageHash, attachmentIndex, uri)
    withContext(Dispatchers.Main) {
        showFileSaveResult(context, success)
    }
}
