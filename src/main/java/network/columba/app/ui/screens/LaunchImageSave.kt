/*
 * Opens the system save-document flow for an image attachment. The suggested file name uses the
 * message's image extension, and the message id and extension are recorded as pending.
 */
package network.columba.app.ui.screens

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import network.columba.app.util.launchSafely
import network.columba.app.util.showNoFileManagerToast
import network.columba.app.viewmodel.MessagingViewModel

internal suspend fun launchImageSave(
    viewModel: MessagingViewModel,
    messageId: String,
    imageSaveLauncher: ManagedActivityResultLauncher<String, Uri?>,
    context: Context,
    pendingImageSave: MutableState<Pair<String, String>?>,
) {
    val ext = viewModel.getImageExtension(messageId)
    // This is set before the launch attempt and stays set even when no file manager opens.
    pendingImageSave.value = messageId to ext
    // An extension of "png" suggests the name "image.png". If the launch reports false, a toast is
    // shown instead.
    if (!imageSaveLauncher.launchSafely("image.$ext")) {
        showNoFileManagerToast(context)
    }
}
