/*
 * Shows one conversation: it starts loading messages for the destination and thread, collects the
 * view model's state flows, and lays out a top bar, a bottom-up paged list and a composer, with
 * dialogs and the long-press overlay drawn after the Scaffold. Paged data moves from the view
 * model into a PagingDataPresenter, and its snapshot is mirrored into Compose state so the list
 * recomposes after each page update. Each bubble reads images and reply previews from view-model
 * caches keyed by message id, and starts their loading from effects. A tap opens a dropdown and a
 * long press opens the overlay; both are built from the same bubbleActions list. MessagingGlyphs
 * holds the icon and text lambdas these pieces pass as slot content.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.BrokenImage
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.FormatSize
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocationOff
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.audio.VoiceMessagePlayer
import network.columba.app.ui.components.ImageQualitySelectionDialog
import network.columba.app.ui.components.SignatureStatusChip
import network.columba.app.ui.components.ThreadPill
import network.columba.app.ui.model.LocationSharingState
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.ReplyPreviewUi
import network.columba.app.ui.model.ThreadPillUi
import network.columba.app.ui.model.ThreadSheetUiState
import network.columba.app.util.FileUtils
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel
import network.columba.app.viewmodel.imageFormat
import network.columba.app.viewmodel.imageTransferSeconds
import network.columba.app.viewmodel.recommendedImagePreset

import network.columba.app.R

/**
 * Material-icon and text lambdas used by the messaging screen.
 */
internal object MessagingGlyphs {
    /** Auto-mirrored, so it flips in right-to-left layouts. */
    val BackIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = stringResource(R.string.back),
        )
    }

    /**
     * Voice-call icon.
     */
    val VoiceCallIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Call,
            contentDescription = stringResource(R.string.messaging_voice_call),
            tint = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }

    /**
     * Leading icon for the "Text Size" overflow-menu entry.
     */
    val FormatSizeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.FormatSize, contentDescription = null)
    }

    /**
     * Localised "Text Size" caption paired with [FormatSizeIcon]
     * inside the overflow menu.
     */
    val TextSizeText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_text_size))
    }

    /**
     * Decorative icon with a null content description, so accessibility services read the text it
     * is paired with.
     */
    val EditIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Edit, contentDescription = null)
    }

    val RenameText: @Composable () -> Unit = {
        Text(stringResource(R.string.thread_action_rename))
    }

    // Block entry in the overflow menu.
    val BlockIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.Block,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error,
        )
    }

    /** Menu label for blocking the peer. */
    val BlockUserText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.messaging_block_user),
            color = MaterialTheme.colorScheme.error,
        )
    }

    // Delete-message confirmation dialog.
    val DeleteMessageText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_delete_message))
    }

    val DeleteMessageBodyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_delete_message_body))
    }

    val DeleteButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.delete), color = MaterialTheme.colorScheme.error)
    }

    val CancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Voice resend confirmation dialog.
    val VoiceResendText: @Composable () -> Unit = {
        Text(stringResource(R.string.message_voice_resend))
    }

    /**
     * Body of the resend confirmation; the title and confirm button both use the
     * message_voice_resend string.
     */
    val VoiceResendConfirmBodyText: @Composable () -> Unit = {
        Text(
            stringResource(R.string.message_voice_resend_confirm_body),
        )
    }

    val VoiceResendButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.message_voice_resend))
    }

    val ResendDialogCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    // Stop-sharing dialog.
    val StopSharingCancelText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }

    /**
     * Tinted with the error colour so that the stop-sharing dialog reads as a destructive choice;
     * it is the dialog's icon slot.
     */
    val LocationOffIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.LocationOff, contentDescription = null, tint = MaterialTheme.colorScheme.error)
    }

    val StopSharingTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_stop_sharing_title))
    }

    val StopSharingButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_stop_sharing))
    }

    // Image-not-available dialog.
    val BrokenImageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.BrokenImage, contentDescription = null)
    }

    val ImageNotAvailableTitleText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_image_not_available_title))
    }

    val ImageNotAvailableBodyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_image_not_available_body))
    }

    /**
     * RowScope-typed like the other button labels, so it can be a TextButton's content.
     */
    val OkButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_ok))
    }

    // Message context-menu entries.
    val RefreshIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Refresh, contentDescription = null)
    }

    val RetryText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_retry))
    }

    val ReplyIcon: @Composable () -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Reply, contentDescription = null)
    }

    val ReplyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_reply))
    }

    val CopyIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ContentCopy, contentDescription = null)
    }

    val CopyText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_copy))
    }

    val InfoIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Info, contentDescription = null)
    }

    val ViewDetailsText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_view_details))
    }

    // Remove affordance for an attached image.
    val RemoveImageIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.messaging_remove_image))
    }

    // Overflow-menu icons.
    val MoreOptionsIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.messaging_more_options),
        )
    }

    /**
     * Unlike the decorative menu icons, this one carries a content description, because it is the
     * only content of its button.
     */
    val MoreOptionsMenuIcon: @Composable () -> Unit = {
        Icon(
            Icons.Filled.MoreVert,
            contentDescription = stringResource(R.string.messaging_more_options),
        )
    }

    // Text size control for chat message text.
    val TextSizeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.FormatSize, contentDescription = null)
    }

    /**
     * Caption that goes with TextSizeIcon; its string resource is the same one TextSizeText uses.
     */
    val TextSizeMenuText: @Composable () -> Unit = {
        Text(stringResource(R.string.messaging_text_size))
    }

    // Text size dialog buttons.
    val OkTextButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.messaging_ok))
    }

    /**
     * Button label with a RowScope receiver, for the content slot of a TextButton.
     */
    val ImageCancelButtonText: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.cancel))
    }
}

/**
 * The conversation with one peer: the paged message list, the composer with reply preview and
 * file attachments, and the top bar with the peer's name.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MessagingScreen(
    destinationHash: String,
    peerName: String,
    onBackClick: () -> Unit,
    onPeerClick: () -> Unit,
    onViewMessageDetails: (messageId: String) -> Unit,
    onUpdatePyxisPackage: (Uri) -> Unit,
    threadId: String? = null,
    onVoiceCall: (profileCode: Int) -> Unit = {},
    viewModel: MessagingViewModel = hiltViewModel(),
    sharedTextViewModel: SharedTextViewModel = viewModel(),
    sharedImageViewModel: SharedImageViewModel = viewModel(),
) {
    // The context is captured once here and handed to the pickers' IO work, the file-read error
    // handling and the sync result collector.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on destinationHash and threadId, so opening another peer or switching thread reloads.
    // A change to peerName alone does not restart the load.
    LaunchedEffect(destinationHash, threadId) { viewModel.loadMessages(destinationHash, peerName, threadId) }

    // Holds the presenter and the latest snapshot; items stays empty until the first page update
    // arrives.
    val messages = rememberPagedMessages(viewModel)
    // The view model's name for the peer. The title falls back to the peerName argument while this
    // is blank.
    val shownPeerName by viewModel.peerName.collectAsState()
    val replyingTo by viewModel.replyingTo.collectAsState()
    val pendingFiles by viewModel.pendingFileAttachments.collectAsState()
    val selectedImage by viewModel.selectedImage.collectAsState()
    val imageAwaitingQuality by viewModel.imageAwaitingQuality.collectAsState()
    val sharedImagesAwaitingQuality by viewModel.sharedImagesAwaitingQuality.collectAsState()
    val linkState by viewModel.linkState.collectAsState()
    val isSyncing by viewModel.isSyncing.collectAsState()
    // Kept as the State object rather than unwrapped with `by`, because
    // ComposerSendResultCollector takes it as State; the top bar reads `.value` where it needs the
    // id.
    val activeThread = viewModel.activeThreadHex.collectAsState()
    // Remembered per destinationHash, so moving to another peer starts with an empty composer
    // before the draft or shared text is put in.
    val messageText = remember(destinationHash) { mutableStateOf("") }
    // A MutableState shared with MessagingVoicePanel, with ComposerSendResultCollector and with
    // the mic button, which sets it to true.
    val showVoiceControls = remember { mutableStateOf(false) }
    val voicePlayer = rememberVoiceMessagePlayer()
    val showCallProfiles = remember { mutableStateOf(false) }
    val threadsEnabled by viewModel.threadsEnabled.collectAsState()
    val threadSheet by viewModel.threadSheetState.collectAsState()
    val showThreadSheet = remember { mutableStateOf(false) }
    // One holder shared by all bubbles. They write imageOptions, fullscreenImage and file into it,
    // and AttachmentSheets is handed the same instance.
    val attachmentChoices = remember { AttachmentChoices() }
    // Null means no overlay is shown; a bubble's long press fills it with the bubble's id, flags,
    // snapshot and root bounds.
    var overlay by remember { mutableStateOf<BubbleOverlayTarget?>(null) }
    // Id of the message awaiting delete confirmation; while it is non-null the delete dialog is
    // shown.
    var deleteCandidate by remember { mutableStateOf<String?>(null) }
    val locationSharing by viewModel.locationSharingState.collectAsState()
    // True for SHARING_WITH_THEM and MUTUAL only. It picks whether the location button asks to
    // stop sharing or starts it, and tints the icon with the primary colour.
    val sharingWithPeer = locationSharing == LocationSharingState.SHARING_WITH_THEM || locationSharing == LocationSharingState.MUTUAL
    var confirmStopSharing by remember { mutableStateOf(false) }
    // Shared by the LazyColumn and the scroll effect below, which scrolls to index 0, the newest
    // message in the reversed layout.
    val listState = rememberLazyListState()
    // A new message, sent or received, is scrolled into view: the list would keep the one that was newest.
    LaunchedEffect(messages.items.firstOrNull()?.id) { listState.scrollToItem(0) }
    // Rebuilt on every recomposition. onLongPress packs its eight values into a
    // BubbleOverlayTarget, and setting overlay makes the overlay appear.
    val bubbleCallbacks =
        BubbleCallbacks(
            onViewMessageDetails = onViewMessageDetails,
            onDelete = { deleteCandidate = it },
            onLongPress = { id, fromMe, failed, bitmap, x, y, width, height ->
                overlay = BubbleOverlayTarget(id, fromMe, failed, bitmap, x, y, width, height)
            },
        )
    // Composed on every pass, reading the choices the bubbles leave in attachmentChoices.
    AttachmentSheets(attachmentChoices, viewModel, onUpdatePyxisPackage)

    LaunchedEffect(destinationHash) {
        // Text shared into this chat takes the composer as a draft would, and is kept as the draft.
        val shared = sharedTextViewModel.consumeFor(destinationHash)
        // Shared text wins over the saved draft and is also passed to onDraftTextChanged, so it is
        // stored as the draft.
        if (shared != null) {
            messageText.value = shared
            viewModel.onDraftTextChanged(shared)
        } else {
            // The draft is applied only if the composer is still empty, so text typed before
            // loadDraft returns is not overwritten.
            viewModel.loadDraft()?.let { if (messageText.value.isEmpty()) messageText.value = it }
        }
    }
    // Shared images for this destination are consumed once per destinationHash and handed to
    // processSharedImages; nothing happens when consumeFor returns null.
    LaunchedEffect(destinationHash) { sharedImageViewModel.consumeFor(destinationHash)?.let(viewModel::processSharedImages) }
    // Collects send results for as long as this destination is shown. The collector gets the
    // composer text, the thread state and the voice-panel flag as State objects.
    LaunchedEffect(destinationHash) {
        viewModel.composerSendResults.collect(
            ComposerSendResultCollector(destinationHash, messageText, activeThread, showVoiceControls),
        )
    }
    // Keyed on the view model, so the collection runs once per view model and not per destination.
    LaunchedEffect(viewModel) { viewModel.syncResults.collect(SyncResultCollector(context)) }
    // GetContent returns null when the picker is closed without a choice, and then nothing
    // happens. Otherwise the processing flag is set on the main thread before the file is read on
    // the IO dispatcher.
    val filePicker =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri ?: return@rememberLauncherForActivityResult
            viewModel.setProcessingFile(true)
            scope.launch(Dispatchers.IO) { readPickedFile(context, uri, viewModel) }
        }
    // The file is read on IO, and the view model is called back on Main. A Success gives the bytes
    // with the format from imageFormat(); every other result goes to handleFileReadResult.
    val imagePicker =
        rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
            uri ?: return@rememberLauncherForActivityResult
            scope.launch(Dispatchers.IO) {
                val result = FileUtils.readFileFromUriWithResult(context, uri)
                withContext(Dispatchers.Main) {
                    if (result is FileUtils.FileReadResult.Success) {
                        viewModel.onImagePicked(result.attachment.data, result.attachment.imageFormat())
                    } else {
                        handleFileReadResult(result, viewModel, context)
                    }
                }
            }
        }

    // The top bar holds the title, thread pill, location, call and sync actions; the content
    // column holds the list, the attachment rows and the composer.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(shownPeerName.ifBlank { peerName }, modifier = Modifier.clickable(onClick = onPeerClick)) },
                navigationIcon = { IconButton(onClick = onBackClick, content = MessagingGlyphs.BackIcon) },
                actions = {
                    if (threadsEnabled) ThreadPill(threadPill(threadSheet, activeThread.value), onClick = { showThreadSheet.value = true })
                    IconButton(onClick = { if (sharingWithPeer) confirmStopSharing = true else viewModel.startSharingLocation() }) {
                        // The same LocationOn icon is shown in both states; only the tint tells
                        // whether sharing with this peer is on.
                        Icon(
                            Icons.Filled.LocationOn,
                            contentDescription = stringResource(R.string.messaging_share_location),
                            tint = if (sharingWithPeer) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                    IconButton(onClick = { showCallProfiles.value = true }, content = MessagingGlyphs.VoiceCallIcon)
                    IconButton(onClick = viewModel::syncFromRelay) {
                        // Only the content description changes while syncing; the icon stays the
                        // same, and a tap still calls syncFromRelay.
                        Icon(Icons.Filled.Sync, contentDescription = stringResource(if (isSyncing) R.string.messaging_syncing else R.string.messaging_sync_messages))
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // Also true before the first page update, because the snapshot starts as an empty
            // list, so the placeholder can briefly show during loading.
            if (messages.items.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(stringResource(R.string.messaging_no_messages_yet))
                }
            } else {
                // The paged source is newest first, so the list grows upwards from the composer.
                LazyColumn(Modifier.weight(1f).fillMaxWidth(), state = listState, reverseLayout = true) {
                    // Keys by message id so items keep their remembered state across page updates.
                    // Each item is read through messages.get, which reports the access to the
                    // pager.
                    items(messages.items.size, key = { messages.items[it].id }) { index ->
                        MessageBubble(messages.get(index), viewModel, bubbleCallbacks, voicePlayer, attachmentChoices)
                    }
                }
            }
            // The preview bar shows while replyingTo is non-null; its close button calls
            // clearReplyTo.
            replyingTo?.let { ReplyPreviewBar(it, onCancel = viewModel::clearReplyTo) }
            // Only a marker row with a remove button is shown for the selected image, no preview
            // of it.
            if (selectedImage != null) {
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(R.string.messaging_image_attached), Modifier.weight(1f))
                    IconButton(onClick = viewModel::clearSelectedImage, content = MessagingGlyphs.RemoveImageIcon)
                }
            }
            // The position is passed to removeFileAttachment, so each row removes the file at its
            // current index in pendingFiles.
            pendingFiles.forEachIndexed { index, file ->
                Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(file.filename, Modifier.weight(1f))
                    IconButton(onClick = { viewModel.removeFileAttachment(index) }, content = MessagingGlyphs.RemoveImageIcon)
                }
            }
            Row(Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { filePicker.launch("*/*") }) {
                    Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.messaging_attach))
                }
                IconButton(onClick = { imagePicker.launch("image/*") }) {
                    Icon(Icons.Filled.Image, contentDescription = stringResource(R.string.attachment_gallery))
                }
                // Each keystroke updates the local text and the view model's draft, in that order.
                TextField(
                    value = messageText.value,
                    onValueChange = {
                        messageText.value = it
                        viewModel.onDraftTextChanged(it)
                    },
                    modifier = Modifier.weight(1f),
                    placeholder = { Text(stringResource(R.string.messaging_type_a_message)) },
                )
                // The mic button appears only when there is no text, no pending file and no
                // selected image, which is exactly when Send is disabled.
                if (messageText.value.isBlank() && pendingFiles.isEmpty() && selectedImage == null) {
                    IconButton(onClick = { showVoiceControls.value = true }) {
                        Icon(Icons.Filled.Mic, contentDescription = stringResource(R.string.attachment_voice))
                    }
                }
                // Enabled when there is text, a file or an image. The click passes the current
                // text and does not clear the field itself.
                IconButton(
                    onClick = { viewModel.sendMessage(messageText.value) },
                    enabled = messageText.value.isNotBlank() || pendingFiles.isNotEmpty() || selectedImage != null,
                ) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.messaging_send_message))
                }
            }
            // Sits under the composer row and gets showVoiceControls for deciding whether it
            // shows.
            MessagingVoicePanel(viewModel, voicePlayer, showVoiceControls)
        }
    }
    // Drawn in the screen's own window, over the list and the composer (the host stacks them).
    overlay?.let { target ->
        messages.items.firstOrNull { it.id == target.messageId }?.let { message ->
            MessageActionOverlay(
                target = target,
                actions = bubbleActions(message, viewModel, bubbleCallbacks),
                onReact = { emoji ->
                    overlay = null
                    viewModel.sendReaction(message.id, emoji)
                },
                onDismiss = { overlay = null },
            )
        }
    }
    // Dismissing and Cancel both just clear the candidate. Confirm clears it before calling
    // deleteMessage, so the dialog closes at once.
    deleteCandidate?.let { messageId ->
        AlertDialog(
            onDismissRequest = { deleteCandidate = null },
            title = MessagingGlyphs.DeleteMessageText,
            text = MessagingGlyphs.DeleteMessageBodyText,
            confirmButton = {
                TextButton(
                    onClick = {
                        deleteCandidate = null
                        viewModel.deleteMessage(messageId)
                    },
                    content = MessagingGlyphs.DeleteButtonText,
                )
            },
            dismissButton = { TextButton(onClick = { deleteCandidate = null }, content = MessagingGlyphs.CancelButtonText) },
        )
    }
    // Opened from the location button only while sharing with this peer; confirming clears the
    // flag and calls stopSharingLocation.
    if (confirmStopSharing) {
        AlertDialog(
            onDismissRequest = { confirmStopSharing = false },
            icon = MessagingGlyphs.LocationOffIcon,
            title = MessagingGlyphs.StopSharingTitleText,
            text = { Text(stringResource(R.string.messaging_stop_sharing_body)) },
            confirmButton = {
                TextButton(
                    onClick = {
                        confirmStopSharing = false
                        viewModel.stopSharingLocation()
                    },
                    content = MessagingGlyphs.StopSharingButtonText,
                )
            },
            dismissButton = { TextButton(onClick = { confirmStopSharing = false }, content = MessagingGlyphs.StopSharingCancelText) },
        )
    }
    // Shown for a picked image or for shared images. imageCount is the shared list's size, so it
    // is 0 when only a picked image is waiting. mapValues keeps every preset key and turns
    // non-null seconds into a formatted string; null stays null.
    if (imageAwaitingQuality != null || sharedImagesAwaitingQuality.isNotEmpty()) {
        ImageQualitySelectionDialog(
            recommendedPreset = recommendedImagePreset(linkState),
            linkState = linkState,
            transferTimeEstimates = imageTransferSeconds(linkState).mapValues { (_, s) -> s?.let { stringResource(R.string.image_quality_transfer_estimate, it) } },
            onSelect = viewModel::selectImageQuality,
            onDismiss = viewModel::dismissImageQuality,
            imageCount = sharedImagesAwaitingQuality.size,
        )
    }
    // Archiving calls archiveThread once per id, while unarchiving passes the whole list in one
    // call. Reopening and picking a thread both go to switchThread.
    if (showThreadSheet.value) {
        ThreadSheet(
            state = threadSheet,
            onDismiss = { showThreadSheet.value = false },
            onThreadClick = viewModel::switchThread,
            onMainClick = { viewModel.switchThread(null) },
            onCreateThread = viewModel::createThread,
            onRename = viewModel::renameThread,
            onMarkRead = viewModel::markThreadRead,
            onArchive = { ids -> ids.forEach(viewModel::archiveThread) },
            onUnarchive = viewModel::unarchiveThreads,
            onReopenThread = viewModel::switchThread,
            onDelete = viewModel::deleteThread,
        )
    }
    // The dialog is closed before onVoiceCall runs with the chosen profile's code.
    if (showCallProfiles.value) {
        CallProfileDialog(
            selectedCode = null,
            onSelect = { profile ->
                showCallProfiles.value = false
                onVoiceCall(profile.code)
            },
            onDismiss = { showCallProfiles.value = false },
        )
    }
}

/** The pill of the shown thread ([activeThread] null: the main timeline) with its unread count. */
private fun threadPill(
    sheet: ThreadSheetUiState,
    activeThread: String?,
): ThreadPillUi {
    // With activeThread null, or an id that no row has, row is null and the main pill is built.
    // For example, "ab12" absent from allRows gives the main pill carrying sheet.main.unreadCount.
    val row = sheet.allRows.firstOrNull { it.threadIdHex == activeThread }
    return if (row == null) {
        ThreadPillUi(unreadCount = sheet.main.unreadCount)
    } else {
        ThreadPillUi(isMain = false, title = row.displayTitle, unreadCount = row.unreadCount)
    }
}

/**
 * The view model's paged messages, shown as the presenter's snapshot after each page update; [get]
 * passes the shown index to the pager, which loads the next page as the list nears its end.
 */
private class PagedMessages(
    val presenter: PagingDataPresenter<MessageUi>,
    val items: List<MessageUi>,
) {
    /**
     * presenter[index] reports the access to Paging, which can trigger the next page load. Where
     * it returns null, for a placeholder, the item at the same index in the snapshot list is used.
     */
    fun get(index: Int): MessageUi = presenter[index] ?: items[index]
}

/**
 * Bridges the view model's paging flow to Compose. The presenter ignores the per-event diffs, and
 * the list is taken whole from snapshot() after each page update.
 */
@Composable
private fun rememberPagedMessages(viewModel: MessagingViewModel): PagedMessages {
    val presenter =
        remember(viewModel) {
            object : PagingDataPresenter<MessageUi>() {
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<MessageUi>) = Unit
            }
        }
    // Keyed on the view model like the presenter, so a new view model starts from an empty list.
    var items by remember(viewModel) { mutableStateOf(emptyList<MessageUi>()) }
    // collectLatest cancels collection of the previous PagingData when a new one is emitted, and
    // collectFrom runs until then.
    LaunchedEffect(presenter) { viewModel.messages.collectLatest(presenter::collectFrom) }
    LaunchedEffect(presenter) {
        // Each page update copies the snapshot's loaded items into state. That is what recomposes
        // the list and the empty check.
        presenter.onPagesUpdatedFlow.collect { items = presenter.snapshot().items }
    }
    return PagedMessages(presenter, items)
}

/**
 * A pressed bubble is drawn at 95% of its size; the scale animates back to 1 when shouldScale
 * turns false.
 */
private const val PRESSED_BUBBLE_SCALE = 0.95f

/** What a bubble's menu and long press reach on the screen. */
private class BubbleCallbacks(
    val onViewMessageDetails: (messageId: String) -> Unit,
    val onDelete: (messageId: String) -> Unit,
    /** As [messageBubbleLongPress] calls it. */
    val onLongPress: (String, Boolean, Boolean, ImageBitmap?, Float, Float, Int, Int) -> Unit,
)

/** The bubble menu's entries for [message], in its dropdown and in the long-press overlay; Delete asks first. */
@Composable
private fun bubbleActions(
    message: MessageUi,
    viewModel: MessagingViewModel,
    callbacks: BubbleCallbacks,
): List<BubbleAction> {
    /**
     * Read while composing, because LocalClipboardManager is a composition local and the Copy
     * action runs later from a click.
     */
    val clipboard = LocalClipboardManager.current
    /**
     * Order: Reply, Copy, View details, Delete. Delete has no icon and only names the candidate
     * through onDelete, so the screen's dialog asks first.
     */
    return listOf(
        BubbleAction(MessagingGlyphs.ReplyText, MessagingGlyphs.ReplyIcon) { viewModel.setReplyTo(message.id) },
        BubbleAction(MessagingGlyphs.CopyText, MessagingGlyphs.CopyIcon) { clipboard.setText(AnnotatedString(message.content)) },
        BubbleAction(MessagingGlyphs.ViewDetailsText, MessagingGlyphs.InfoIcon) { callbacks.onViewMessageDetails(message.id) },
        BubbleAction(MessagingGlyphs.DeleteMessageText, null) { callbacks.onDelete(message.id) },
    )
}

@Composable
private fun MessageBubble(
    message: MessageUi,
    viewModel: MessagingViewModel,
    callbacks: BubbleCallbacks,
    voicePlayer: VoiceMessagePlayer,
    attachmentChoices: AttachmentChoices,
) {
    // Every bubble collects the whole map of loaded images and of reply previews, and then picks
    // its own entry by message id.
    val loadedImages by viewModel.loadedImages.collectAsState()
    val replyPreviews by viewModel.replyPreviewCache.collectAsState()
    val image = loadedImages[message.id]
    val replyPreview = replyPreviews[message.id]
    // Keyed only on message.id. The flag is taken from the first composition for that id, so the
    // effect does not restart when the image arrives.
    LaunchedEffect(message.id, block = ImageLoadingAction(message.hasImageAttachment && image == null, message, viewModel))
    // Loads the reply preview only when the message replies to another and no preview is cached
    // yet, with the same once-per-id keying as the image load.
    LaunchedEffect(message.id, block = ReplyPreviewLoadingAction(message.replyToMessageId != null && replyPreview == null, message, viewModel))
    // Opens the dropdown on a tap; it is closed by dismissing it or by choosing an entry.
    var menuOpen by remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // The long press snapshots the bubble's layer at its place and size for the overlay.
    val layer = rememberGraphicsLayer()
    // Set from onGloballyPositioned in root pixel coordinates. They are passed on as State objects
    // so the long press reads the latest bounds.
    val bubbleX = remember { mutableStateOf(0f) }
    val bubbleY = remember { mutableStateOf(0f) }
    val bubbleWidth = remember { mutableStateOf(0) }
    val bubbleHeight = remember { mutableStateOf(0) }
    val interactions = remember { MutableInteractionSource() }
    val isPressed = remember { mutableStateOf(false) }
    val shouldScale = remember { mutableStateOf(false) }
    // The collector reads press interactions from the bubble's clickable and sets isPressed and
    // shouldScale; shouldScale drives the animated scale.
    LaunchedEffect(interactions) { interactions.interactions.collect(MessageBubblePressCollector<Unit>(isPressed, shouldScale)) }
    val scale by animateFloatAsState(if (shouldScale.value) PRESSED_BUBBLE_SCALE else 1f, label = "bubbleScale")

    // The full-width box lets the bubble align to either side; the bubble itself is capped at
    // 300dp.
    Box(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 4.dp)) {
        Surface(
            modifier =
                Modifier
                    .align(if (message.isFromMe) Alignment.CenterEnd else Alignment.CenterStart)
                    .widthIn(max = 300.dp)
                    .scale(scale)
                    .onGloballyPositioned {
                        // Root coordinates give the overlay the bubble's on-screen place, scale
                        // included, since scale comes earlier in the modifier chain.
                        val position = it.positionInRoot()
                        bubbleX.value = position.x
                        bubbleY.value = position.y
                        bubbleWidth.value = it.size.width
                        bubbleHeight.value = it.size.height
                    }.drawWithContent {
                        // The content is recorded into the layer and then the layer is drawn, so
                        // the same pixels show on screen and stay in the layer for the long-press
                        // snapshot.
                        layer.record { this@drawWithContent.drawContent() }
                        drawLayer(layer)
                    }.combinedClickable(
                        interactionSource = interactions,
                        indication = LocalIndication.current,
                        onLongClick = {
                            scope.launch {
                                // Run in a coroutine because it suspends; it gets the layer, the
                                // callback and the bounds states, and fills the overlay through
                                // onLongPress.
                                messageBubbleLongPress(
                                    layer, callbacks.onLongPress, message, message.isFromMe, bubbleHeight, bubbleX, bubbleY, bubbleWidth,
                                )
                            }
                        },
                        onClick = { menuOpen = true },
                    ),
            shape = RoundedCornerShape(16.dp),
            color = if (message.isFromMe) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surfaceVariant,
        ) {
            Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // One line per reply preview, made of the sender's name and the content preview.
                replyPreview?.let { Text("${it.senderName}: ${it.contentPreview}", style = MaterialTheme.typography.bodySmall) }
                // A long press on the image sets imageOptions to this message's id, and a tap
                // hands the loaded image to fullscreenImage.
                image?.let {
                    Image(
                        it.bitmap,
                        contentDescription = stringResource(R.string.messaging_image_attachment),
                        modifier =
                            Modifier.combinedClickable(
                                onLongClick = { attachmentChoices.imageOptions = message.id },
                                onClick = { attachmentChoices.fullscreenImage = it },
                            ),
                    )
                }
                // Tap and long press both record the same FileChoice with the file's index and
                // name, for AttachmentSheets to act on.
                message.fileAttachmentNames.forEachIndexed { index, name ->
                    val choose = { attachmentChoices.file = FileChoice(message.id, index, name) }
                    Text(
                        name,
                        modifier = Modifier.combinedClickable(onLongClick = choose, onClick = choose),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                // The audio attachment is played through the screen's single VoiceMessagePlayer,
                // which all bubbles share.
                message.audioAttachment?.let { VoiceMessageBubble(it, voicePlayer) }
                // Empty content shows no text, such as for a message that is only an attachment.
                if (message.content.isNotEmpty()) LinkifiedMessageText(message.content)
                if (message.reactions.isNotEmpty()) {
                    Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        // Each reaction is shown as its emoji followed by its count, for example
                        // "👍 3".
                        message.reactions.forEach { Text("${it.emoji} ${it.count}", style = MaterialTheme.typography.labelMedium) }
                    }
                }
                Row(verticalAlignment = Alignment.CenterVertically) {
                    SignatureStatusChip(message.signatureStatus)
                    // The delivery status text is shown only on own messages; the signature chip
                    // shows on every message.
                    if (message.isFromMe) Text(message.status, style = MaterialTheme.typography.labelSmall)
                }
            }
            // The same entries as the long-press overlay. The menu closes before the action runs.
            DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                bubbleActions(message, viewModel, callbacks).forEach { action ->
                    DropdownMenuItem(
                        text = action.text,
                        leadingIcon = action.icon,
                        onClick = {
                            menuOpen = false
                            action.onClick()
                        },
                    )
                }
            }
        }
    }
}

/** Message text whose web links are underlined; a tap on a link opens it, any other tap reaches the bubble. */
@Composable
private fun LinkifiedMessageText(text: String) {
    // The link colour is part of the remember key, so a theme change rebuilds the annotated
    // string.
    val linkColor = MaterialTheme.colorScheme.primary
    // Recomputed only when the text or colour changes. The pointerInput key is this state object,
    // so the gesture handler restarts only when it is recreated.
    val annotated = remember(text, linkColor) { mutableStateOf(linkifiedAnnotatedString(text, linkColor)) }
    // Updated on every layout and read by handleLinkPress, which needs it to find which character
    // a tap falls on.
    val layoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Both the view configuration and the context are captured here so that handleLinkPress can
    // use them from the gesture coroutine, outside composition.
    val viewConfiguration = LocalViewConfiguration.current
    val context = LocalContext.current
    Text(
        annotated.value,
        modifier = Modifier.pointerInput(annotated) { awaitEachGesture { handleLinkPress(viewConfiguration, context, layoutResult, annotated) } },
        onTextLayout = { layoutResult.value = it },
    )
}

/**
 * The bar above the composer while a reply is set; the close button calls onCancel.
 */
@Composable
private fun ReplyPreviewBar(
    preview: ReplyPreviewUi,
    onCancel: () -> Unit,
) {
    // The reply icon is called directly because it is a plain composable lambda.
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        MessagingGlyphs.ReplyIcon()
        Column(Modifier.weight(1f).padding(start = 8.dp)) {
            Text(preview.senderName, style = MaterialTheme.typography.labelMedium)
            // The preview is limited to one line so that long replies do not grow the bar.
            Text(preview.contentPreview, style = MaterialTheme.typography.bodySmall, maxLines = 1)
        }
        // Unlike the glyph lambdas, this close icon names its action for accessibility with the
        // cancel string.
        IconButton(onClick = onCancel) { Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.cancel)) }
    }
}
