/*
 * Reads the file behind a picked URI on the caller's dispatcher. It then switches to the main
 * thread to apply the result, because that step updates the view model and shows toasts.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.util.FileUtils
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun readPickedFile(
    context: Context,
    uri: Uri,
    viewModel: MessagingViewModel,
) {
    val result = FileUtils.readFileFromUriWithResult(context, uri)

    withContext(Dispatchers.Main) {
        handleFileReadResult(result, viewModel, context)
    }
}
