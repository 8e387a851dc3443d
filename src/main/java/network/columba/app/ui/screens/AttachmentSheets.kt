package network.columba.app.ui.screens

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.ui.components.FileAttachmentOptionsSheet
import network.columba.app.ui.components.ImageOptionsSheet
import network.columba.app.ui.model.DecodedImageResult
import network.columba.app.util.launchSafely
import network.columba.app.util.showNoFileManagerToast
import network.columba.app.viewmodel.MessagingViewModel

/** File [index] of message [messageId], named [filename], whose options sheet is open. */
internal data class FileChoice(
    val messageId: String,
    val index: Int,
    val filename: String,
)

/**
 * The attachment a conversation's user picked: the file or image whose options sheet is open, and
 * the image shown fullscreen. Bubbles set it; [AttachmentSheets] shows it.
 */
@Stable
internal class AttachmentChoices {
    var file by mutableStateOf<FileChoice?>(null)
    var imageOptions by mutableStateOf<String?>(null)
    var fullscreenImage by mutableStateOf<DecodedImageResult?>(null)
}

/**
 * The sheets and dialog of [choices]: a file's options (open with, save to device, update Pyxis),
 * an image's options (save to device, share) and the fullscreen image. Saving asks for the place
 * through the system's create-document picker and writes the attachment there.
 */
@Composable
internal fun AttachmentSheets(
    choices: AttachmentChoices,
    viewModel: MessagingViewModel,
    onUpdatePyxisPackage: (Uri) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val pendingFileSave = remember { mutableStateOf<FileChoice?>(null) }
    val pendingImageSave = remember { mutableStateOf<Pair<String, String>?>(null) }
    val fileSaveLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri: Uri? ->
            val file = pendingFileSave.value ?: return@rememberLauncherForActivityResult
            pendingFileSave.value = null
            if (uri != null) scope.launch { saveReceivedFile(viewModel, context, file.messageId, file.index, uri) }
        }
    val imageSaveLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("image/*")) { uri: Uri? ->
            val (messageId, _) = pendingImageSave.value ?: return@rememberLauncherForActivityResult
            pendingImageSave.value = null
            if (uri != null) scope.launch { saveImage(viewModel, context, messageId, uri) }
        }

    choices.file?.let { file ->
        FileAttachmentOptionsSheet(
            filename = file.filename,
            onOpenWith = {
                choices.file = null
                scope.launch(block = FileAttachmentOpener(viewModel, context, file.messageId, file.index))
            },
            onSaveToDevice = {
                choices.file = null
                pendingFileSave.value = file
                if (!fileSaveLauncher.launchSafely(file.filename)) showNoFileManagerToast(context)
            },
            // A Pyxis update is a zip (PyxisFirmwarePackage), so only zip files are offered for it.
            onUpdatePyxis =
                if (file.filename.endsWith(".zip", ignoreCase = true)) {
                    {
                        choices.file = null
                        scope.launch { loadPyxisAttachment(viewModel, context, file.messageId, file.index, onUpdatePyxisPackage) }
                    }
                } else {
                    null
                },
            onDismiss = { choices.file = null },
        )
    }
    choices.imageOptions?.let { messageId ->
        ImageOptionsSheet(
            onSaveToDevice = {
                choices.imageOptions = null
                scope.launch { launchImageSave(viewModel, messageId, imageSaveLauncher, context, pendingImageSave) }
            },
            onShare = {
                choices.imageOptions = null
                scope.launch { shareImage(viewModel, context, messageId) }
            },
            onDismiss = { choices.imageOptions = null },
        )
    }
    choices.fullscreenImage?.let { image ->
        FullscreenImageDialog(image, onDismiss = { choices.fullscreenImage = null })
    }
}

/** The image over the whole screen, pinch-zoomed and panned; a tap closes it. */
@Composable
private fun FullscreenImageDialog(
    image: DecodedImageResult,
    onDismiss: () -> Unit,
) {
    val scale = remember { mutableFloatStateOf(1f) }
    val offsetX = remember { mutableFloatStateOf(0f) }
    val offsetY = remember { mutableFloatStateOf(0f) }
    Dialog(onDismissRequest = onDismiss, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Box(
            Modifier.fillMaxSize().background(Color.Black).clickable(onClick = onDismiss),
            contentAlignment = Alignment.Center,
        ) {
            Image(
                image.bitmap,
                contentDescription = stringResource(R.string.messaging_image_attachment),
                modifier =
                    Modifier
                        .fillMaxSize()
                        .pointerInput(Unit, FullscreenImageDialogPointerHandler(scale, offsetX, offsetY))
                        .graphicsLayer {
                            scaleX = scale.floatValue
                            scaleY = scale.floatValue
                            translationX = offsetX.floatValue
                            translationY = offsetY.floatValue
                        },
            )
        }
    }
}
