/*
 * Shares a message image through the system share chooser. The view model supplies a Uri and MIME
 * type, and the intent carries the Uri as a stream. Either failure, resolving the image or
 * starting the chooser, ends in a short toast shown on the main thread.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.activity.ComponentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.R
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun shareImage(
    viewModel: MessagingViewModel,
    context: Context,
    messageId: String,
) {
    val shareInfo = viewModel.getImageShareUri(context, messageId)
    if (shareInfo != null) {
        val (uri, mimeType) = shareInfo
        val shareIntent =
            Intent(Intent.ACTION_SEND).apply {
                type = mimeType
                putExtra(Intent.EXTRA_STREAM, uri)
                // Without this grant, the app picked in the chooser could not read the Uri.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
        // Any exception from the cast to ComponentActivity or from starting the chooser is caught
        // here and reported as there being no app to share with.
        try {
            (context as ComponentActivity).startActivity(
                Intent.createChooser(shareIntent, context.getString(R.string.messaging_share_image)),
            )
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                Toast
                    .makeText(
                        context,
                        context.getString(R.string.messaging_no_app_to_share),
                        Toast.LENGTH_SHORT,
                    ).show()
            }
        }
    } else {
        // This branch is reached when the view model returns null for this message.
        withContext(Dispatchers.Main) {
            Toast
                .makeText(
                    context,
                    context.getString(R.string.messaging_failed_to_load_image),
                    Toast.LENGTH_SHORT,
                ).show()
        }
    }
}
