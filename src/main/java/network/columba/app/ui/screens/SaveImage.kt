/*
 * Saves a received image to the chosen URI through the view model. It then reports success or
 * failure as a toast on the main thread.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun saveImage(
    viewModel: MessagingViewModel,
    context: Context,
    messageHash: String,
    uri: Uri,
) {
    val success = viewModel.saveImage(context, messageHash, uri)
    withContext(Dispatchers.Main) {
        showImageSaveResult(context, success)
    }
}
