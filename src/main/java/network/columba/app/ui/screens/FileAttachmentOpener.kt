/*
 * Asks the view model for the URI and MIME type of one file attachment of a message, then opens
 * the file through a system app chooser. If the view model returns null, a failed-to-load toast
 * appears. If starting the chooser throws, a no-app toast appears. Both toasts are posted on the
 * main dispatcher.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import network.columba.app.R
import network.columba.app.viewmodel.MessagingViewModel

internal class FileAttachmentOpener(
    private val viewModel: MessagingViewModel,
    private val context: Context,
    private val messageId: String,
    private val fileIndex: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        val uriPair =
            viewModel.getFileAttachmentUri(
                context,
                messageId,
                fileIndex,
            )

        if (uriPair != null) {
            val (uri, mimeType) = uriPair

            // Open file with system app
            val intent =
                Intent(Intent.ACTION_VIEW).apply {
                    setDataAndType(uri, mimeType)
                    // Grants the app picked from the chooser temporary read access to the URI it
                    // is handed.
                    addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }

            // The cast is inside the try, so a context that is not a ComponentActivity ends in the
            // same no-app toast as a missing handler.
            try {
                (context as ComponentActivity).startActivity(
                    Intent.createChooser(
                        intent,
                        null,
                    ),
                )
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    Toast
                        .makeText(
                            context,
                            context.getString(R.string.messaging_no_app_open_file),
                            Toast.LENGTH_SHORT,
                        ).show()
                }
            }
        } else {
            withContext(Dispatchers.Main) {
                Toast
                    .makeText(
                        context,
                        context.getString(R.string.messaging_failed_to_load_file),
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    }
}
