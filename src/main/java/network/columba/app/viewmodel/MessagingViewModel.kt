/*
 * Drives one conversation screen from three saved-state-backed flows: destination hash, peer name
 * and selected thread. Almost every other flow is derived from the destination with flatMapLatest,
 * so switching peers cancels the old peer's queries. Paging restarts only when the tuple of
 * destination, sort order, thread and thread setting changes. Composer state (pending files,
 * picked image, reply target) is snapshotted by sendMessage, sent through LXMF and saved locally
 * as a pending row, then cleared only on success. Voice recording is a small state machine guarded
 * by the microphone arbiter. Most actions return silently until loadMessages or restored saved
 * state supplies a destination.
 */
package network.columba.app.viewmodel

import android.content.Context
import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.audio.PcmCapture
import network.columba.app.audio.VoiceMessageRecorder
import network.columba.app.audio.androidPcmCapture
import network.columba.app.audio.codec2Bitrate
import network.columba.app.data.db.entity.DraftEntity
import network.columba.app.data.db.entity.PeerActivityEntity
import network.columba.app.data.db.entity.ThreadEntity
import network.columba.app.data.model.ImageCompressionPreset
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.data.repository.Message
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.data.util.ThreadPolicy
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.DeliveryStatus
import network.columba.app.rns.api.model.TransferProgressUpdate
import network.columba.app.rns.api.util.toHex
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.LocationSharingManager
import network.columba.app.service.PropagationNodeManager
import network.columba.app.service.SyncResult
import network.columba.app.ui.model.AudioAttachmentMode
import network.columba.app.ui.model.DecodedImageResult
import network.columba.app.ui.model.LocationSharingState
import network.columba.app.ui.model.MessageUi
import network.columba.app.ui.model.ReplyPreviewUi
import network.columba.app.ui.model.ThreadMainRowUi
import network.columba.app.ui.model.ThreadRowSource
import network.columba.app.ui.model.ThreadSheetUiState
import network.columba.app.ui.model.ThreadUiDerivation
import network.columba.app.ui.model.fileFieldsOf
import network.columba.app.ui.model.imageFieldOf
import network.columba.app.util.ImageUtils
import network.columba.app.ui.model.readBytes
import network.columba.app.util.FileAttachment
import network.columba.app.util.FileUtils

/**
 * One open conversation: its paged messages (main timeline or a thread), sending text, files,
 * voice, replies and reactions, drafts, deletion, image and file attachments, reply previews,
 * transfer progress, the peer's link, activity and location-sharing state, threads and relay
 * sync.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class MessagingViewModel
    /**
     * Hilt supplies every collaborator. savedState carries the destination, peer name and thread
     * across process recreation, and the flows below read their first values from it.
     */
    @Inject
    constructor(
        @ApplicationContext internal val applicationContext: Context,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val rnsTransportAdmin: RnsTransportAdmin,
        internal val conversationRepository: ConversationRepository,
        internal val announceRepository: AnnounceRepository,
        internal val contactRepository: ContactRepository,
        private val activeConversationManager: ActiveConversationManager,
        private val settingsRepository: SettingsRepository,
        internal val propagationNodeManager: PropagationNodeManager,
        private val locationSharingManager: LocationSharingManager,
        private val identityRepository: IdentityRepository,
        internal val conversationLinkManager: ConversationLinkManager,
        private val receivedLocationRepository: ReceivedLocationRepository,
        private val blockedPeerRepository: BlockedPeerRepository,
        private val identityResolutionManager: IdentityResolutionManager,
        private val notificationHelper: NotificationHelper,
        private val rnsTelephony: RnsTelephony,
        private val microphoneArbiter: MicrophoneAdmissionArbiter,
        private val savedState: SavedStateHandle,
    ) : ViewModel() {
        /** The messages flow's inputs; a new key restarts paging. */
        data class MessageFlowKey(
            val destinationHash: String?,
            val sortBySentTime: Boolean,
            val selectedThreadHex: String?,
            val threadsEnabled: Boolean,
        )

        // Attachment file reads and writes, image compression and the voice file write all switch
        // to this dispatcher, keeping blocking I/O off the caller's thread.
        internal val attachmentIoDispatcher: CoroutineDispatcher = Dispatchers.IO

        // Seeded from saved state, so a recreated ViewModel reopens the same conversation. It
        // stays null until loadMessages runs, and most actions return early while it is null.
        private val _destinationHash = MutableStateFlow(savedState.get<String>(DESTINATION_KEY))
        // Read-only view of the open conversation's destination hash; every per-peer flow below
        // switches on it.
        val destinationHash: StateFlow<String?> = _destinationHash.asStateFlow()

        // Becomes an empty string when nothing was saved. It is used as the sender name in reply
        // previews and passed to saveMessage and location sharing.
        private val _peerName = MutableStateFlow(savedState.get<String>(PEER_NAME_KEY).orEmpty())
        // Read-only view of the peer's display name.
        val peerName: StateFlow<String> = _peerName.asStateFlow()

        // Null means the main timeline. switchThread writes it together with the saved-state entry
        // so both stay in step.
        internal val _selectedThread = MutableStateFlow(savedState.get<String>(THREAD_KEY))
        // Read-only view of the selected thread's hex id.
        val selectedThread: StateFlow<String?> = _selectedThread.asStateFlow()

        // Set by archiveThreads when the selected thread was archived away, for the undo path.
        var threadDisplacedByArchive: String? = null
        var threadDisplacementTarget: String? = null

        // flatMapLatest drops the previous peer's thread query whenever the destination changes. A
        // null destination yields an empty list rather than a query.
        internal val threadRowsFlow: Flow<List<ThreadEntity>> =
            _destinationHash.flatMapLatest { hash -> if (hash == null) flowOf(emptyList()) else conversationRepository.observeThreads(hash) }

        // WhileSubscribed(5_000) keeps the upstream query alive for five seconds after the last
        // collector leaves, so a brief resubscription such as a configuration change does not
        // restart it.
        val threads: StateFlow<List<ThreadEntity>> = threadRowsFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

        // The per-thread lookups run only while threads are enabled for an open conversation.
        private val threadGate = combine(_destinationHash, settingsRepository.threadsEnabledFlow, GatedThreadQueryGate()::invoke)

        // transformLatest is typed to emit Any?, so the result is cast back to List<T>, which is
        // why the unchecked warning is suppressed. The supplied lambda resolves the active
        // identity on each run and falls back to an empty list when there is none.
        @Suppress("UNCHECKED_CAST")
        private fun <T> gatedThreadQuery(query: suspend (peer: String, identityHash: String) -> Flow<List<T>>): Flow<List<T>> =
            threadGate.transformLatest<Pair<String?, Boolean>, Any?>(
                GatedThreadQueryFlatMap { peer ->
                    identityRepository.getActiveIdentitySync()?.let { query(peer, it.identityHash) } ?: flowOf(emptyList<T>())
                },
            ).map { it as List<T> }

        /** The thread sheet: the conversation's threads with their unread counts and previews. */
        val threadSheetState: StateFlow<ThreadSheetUiState> =
            combine(
                threadRowsFlow,
                gatedThreadQuery { peer, identity -> conversationRepository.messageDao.getThreadUnreadCounts(peer, identity) },
                gatedThreadQuery { peer, identity -> conversationRepository.messageDao.getThreadLastMessages(peer, identity) },
                gatedThreadQuery { peer, identity -> conversationRepository.messageDao.getThreadFirstMessages(peer, identity) },
                _selectedThread,
            ) { threads, unread, last, first, selected ->
                val main = last.firstOrNull { it.threadId == null }
                // The main-timeline row is the last-message entry whose threadId is null. Without
                // one it shows empty content and timestamp 0. The clock is read once per emission,
                // so time-based values refresh only when an input changes. Until the first
                // emission the sheet state reports openTargetKnown = false.
                ThreadUiDerivation.buildSheetState(
                    threads,
                    ThreadRowSource(ThreadUiDerivation.unreadByThread(unread), ThreadUiDerivation.lastMessageByThread(last), ThreadUiDerivation.firstMessageByThread(first)),
                    System.currentTimeMillis(),
                    mainRow = ThreadMainRowUi(main?.content.orEmpty(), main?.timestamp ?: 0L, ThreadUiDerivation.mainUnreadCount(unread)),
                    isLoading = false,
                    currentThreadIdHex = selected,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ThreadSheetUiState(openTargetKnown = false))

        /** Whether threads are switched on in the settings; the thread pill shows only then. */
        val threadsEnabled: StateFlow<Boolean> = settingsRepository.threadsEnabledFlow.stateIn(viewModelScope, SharingStarted.Eagerly, false)

        /** The selected thread while threads are enabled; null shows the main timeline. */
        val activeThreadHex: StateFlow<String?> =
            combine(_selectedThread, settingsRepository.threadsEnabledFlow) { hex, enabled -> activeThreadHex(hex, enabled) }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        // distinctUntilChanged compares the data-class keys field by field. Re-emitting the same
        // destination or thread therefore does not restart paging, while flatMapLatest cancels the
        // old pager on a real change. cachedIn keeps loaded pages in viewModelScope so a
        // recollecting UI does not reload them.
        val messages: Flow<PagingData<MessageUi>> =
            combine(
                _destinationHash,
                settingsRepository.sortMessagesBySentTimeFlow,
                _selectedThread,
                settingsRepository.threadsEnabledFlow,
                ::messageFlowKeyLambda,
            ).distinctUntilChanged()
                .flatMapLatest(::pagedMessages)
                .cachedIn(viewModelScope)

        // The peer's announce for the open destination, null until one is found or while no
        // conversation is open.
        val announce = _destinationHash.flatMapLatest { announceFlowFor(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

        // Whether the open peer is a saved contact; false is the initial value.
        val isContactSaved: StateFlow<Boolean> =
            _destinationHash.flatMapLatest { contactFlowFor(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

        // The link state for the open peer. It starts null, and processSharedImages waits on it
        // before choosing an image preset.
        val linkState: StateFlow<ConversationLinkManager.LinkState?> =
            _destinationHash.flatMapLatest { conversationLinkFlowFor(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

        // Activity record of the open peer, null until loaded.
        val peerActivity: StateFlow<PeerActivityEntity?> =
            _destinationHash.flatMapLatest { peerActivityFor(it) }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

        // Built lazily on first access, then combines active sharing sessions, the open
        // destination and enriched contacts through locationSharingStateLambda.
        val locationSharingState: StateFlow<LocationSharingState> by lazy {
            // Any of the three inputs changing re-derives the state, and NONE is shown until the
            // first combination.
            combine(locationSharingManager.activeSessions, _destinationHash, contactRepository.getEnrichedContacts(), ::locationSharingStateLambda)
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LocationSharingState.NONE)
        }

        /** Shares my location with this peer for the default duration chosen in Settings. */
        fun startSharingLocation() {
            // Captured before launch, so the share targets the peer open at the time of the call
            // even if the conversation changes meanwhile.
            val peer = _destinationHash.value ?: return
            viewModelScope.launch {
                // The stored choice maps as FIFTEEN_MINUTES to 900 000 ms, FOUR_HOURS to 14 400
                // 000 ms and INDEFINITE to null (no end). Any other value gets 3 600 000 ms.
                val durationMs =
                    when (settingsRepository.defaultSharingDurationFlow.first()) {
                        "FIFTEEN_MINUTES" -> 15 * 60_000L
                        "FOUR_HOURS" -> 4 * 3_600_000L
                        "INDEFINITE" -> null
                        // ONE_HOUR, as the Settings card also shows an unknown choice.
                        else -> 3_600_000L
                    }
                // The peer name is read at this point, after the settings lookup has returned.
                locationSharingManager.startSharing(peer, _peerName.value, durationMs)
            }
        }

        // Stops sharing with the open peer; a no-op when no conversation is open.
        fun stopSharingLocation() {
            _destinationHash.value?.let { locationSharingManager.stopSharing(it) }
        }

        // Passed straight through from the propagation node manager and shared by every screen
        // using it.
        val isSyncing: StateFlow<Boolean> = propagationNodeManager.isSyncing
        // Each sync's result as emitted by the propagation node manager.
        val syncResults: Flow<SyncResult> = propagationNodeManager.syncResults

        // Keyed by the id of the message that replies, not the replied-to id.
        // loadReplyPreviewAsync fills each key once.
        internal val _replyPreviewCache = MutableStateFlow<Map<String, ReplyPreviewUi>>(emptyMap())
        val replyPreviewCache: StateFlow<Map<String, ReplyPreviewUi>> = _replyPreviewCache.asStateFlow()

        // Decoded images keyed by message id, filled by loadImageAsync.
        private val _loadedImages = MutableStateFlow<Map<String, DecodedImageResult>>(emptyMap())
        val loadedImages: StateFlow<Map<String, DecodedImageResult>> = _loadedImages.asStateFlow()
        // Concurrent set claimed before decoding starts, so repeated calls for one message decode
        // once. A failed decode releases the claim to allow a retry.
        private val imageLoadsStarted = ConcurrentHashMap.newKeySet<String>()

        // Progress entries are removed under the lowercased message hash once delivery becomes
        // DELIVERED or FAILED.
        internal val _transferProgress = MutableStateFlow<Map<String, TransferProgressUpdate>>(emptyMap())
        val transferProgress: StateFlow<Map<String, TransferProgressUpdate>> = _transferProgress.asStateFlow()

        // Messages whose delivery ended; their late progress updates are dropped.
        internal val terminalTransferHashes: MutableSet<String> = ConcurrentHashMap.newKeySet()

        // Files queued for the next message. sendMessage removes only the instances it actually
        // sent.
        private val _pendingFileAttachments = MutableStateFlow<List<FileAttachment>>(emptyList())
        val pendingFileAttachments: StateFlow<List<FileAttachment>> = _pendingFileAttachments.asStateFlow()
        // Derived from the pending list by totalAttachmentSize, starting at 0 before the first
        // value.
        val totalAttachmentSize: StateFlow<Int> =
            _pendingFileAttachments.totalAttachmentSize().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

        // The image picked for the next message: its bytes and format (the LXMF image field's "png", "jpg", …).
        private val _selectedImage = MutableStateFlow<Pair<ByteArray, String>?>(null)
        // Set directly by selectImage or after compression. sendMessage clears it only if it is
        // still the image that was sent.
        val selectedImage: StateFlow<Pair<ByteArray, String>?> = _selectedImage.asStateFlow()

        // A picked image waiting for the user's quality choice (the stored preset is AUTO).
        private val _imageAwaitingQuality = MutableStateFlow<Pair<ByteArray, String>?>(null)
        // Holds the raw, uncompressed bytes until selectImageQuality or dismissImageQuality
        // consumes them.
        val imageAwaitingQuality: StateFlow<Pair<ByteArray, String>?> = _imageAwaitingQuality.asStateFlow()

        // Images shared into the conversation waiting for a quality choice. selectImageQuality
        // handles these ahead of a single picked image.
        private val _sharedImagesAwaitingQuality = MutableStateFlow<List<Pair<ByteArray, String>>>(emptyList())
        val sharedImagesAwaitingQuality: StateFlow<List<Pair<ByteArray, String>>> = _sharedImagesAwaitingQuality.asStateFlow()

        // Only setProcessingFile changes this flag; nothing in this class reads it.
        private val _isProcessingFile = MutableStateFlow(false)
        val isProcessingFile: StateFlow<Boolean> = _isProcessingFile.asStateFlow()

        // The message the next send replies to. It is cleared by clearReplyTo or after a
        // successful send, and kept when a send fails.
        private val _replyingTo = MutableStateFlow<ReplyPreviewUi?>(null)
        val replyingTo: StateFlow<ReplyPreviewUi?> = _replyingTo.asStateFlow()

        // A buffered channel holds results while no collector is attached. receiveAsFlow hands
        // each result to a single collector once.
        private val _composerSendResults = Channel<ComposerSendResult>(Channel.BUFFERED)
        val composerSendResults: Flow<ComposerSendResult> = _composerSendResults.receiveAsFlow()

        // Both collectors run for the ViewModel's lifetime. The final step re-registers the active
        // conversation when the destination came from saved state rather than loadMessages.
        init {
            // Progress updates go to TransferProgressCollector, which is given this ViewModel.
            viewModelScope.launch { rnsLxmf.observeTransferProgress().collect(TransferProgressCollector(this@MessagingViewModel)) }
            viewModelScope.launch {
                // Only DELIVERED and FAILED end a transfer; other statuses are ignored.
                rnsLxmf.observeDeliveryStatus().collect { update ->
                    if (update.status == DeliveryStatus.DELIVERED || update.status == DeliveryStatus.FAILED) {
                        // Lowercased so the key matches the progress map's keys regardless of the
                        // hash's letter case.
                        val key = update.messageHash.lowercase()
                        // The hash is marked terminal before its progress entry is removed, so a
                        // late progress update, which the marker makes droppable, cannot bring the
                        // entry back after the removal.
                        terminalTransferHashes += key
                        _transferProgress.update { it - key }
                    }
                }
            }
            // Registers the restored destination together with the restored thread.
            _destinationHash.value?.let { activeConversationManager.setActive(it, _selectedThread.value) }
        }

        /** Opens the conversation with [destinationHash]: clears its notification, marks it read and opens the link to the peer. */
        fun loadMessages(
            destinationHash: String,
            peerName: String,
            threadIdHex: String? = null,
        ) {
            // Saved state is written first so a recreation after this point restores the same
            // conversation.
            savedState[DESTINATION_KEY] = destinationHash
            savedState[PEER_NAME_KEY] = peerName
            _peerName.value = peerName
            // The destination is set before switchThread, because switchThread registers the
            // active conversation using the current destination value.
            _destinationHash.value = destinationHash
            // Passing null shows the main timeline.
            switchThread(threadIdHex)
            // Runs synchronously, before the database work.
            notificationHelper.cancelMessageNotification(destinationHash)
            // Marking the conversation read finishes before the link is opened; both run in
            // viewModelScope and stop if the ViewModel is cleared.
            viewModelScope.launch {
                conversationRepository.markConversationAsRead(destinationHash)
                conversationLinkManager.openLink(destinationHash)
            }
        }

        /** Shows thread [threadIdHex], or the main timeline for null. */
        fun switchThread(threadIdHex: String?) {
            // Saved state and the flow are updated together so a recreation keeps the same thread.
            savedState[THREAD_KEY] = threadIdHex
            _selectedThread.value = threadIdHex
            // Skipped while no conversation is open.
            _destinationHash.value?.let { activeConversationManager.setActive(it, threadIdHex) }
        }

        fun archiveThread(threadIdHex: String) {
            // The peer is resolved now, and archiveThreads runs with that captured value.
            val peer = _destinationHash.value ?: return
            viewModelScope.launch { archiveThreads(listOf(threadIdHex), peer) }
        }

        /** Starts a new untitled thread in the open conversation and shows it. */
        fun createThread() {
            val peer = _destinationHash.value ?: return
            // The new thread's id is generated before launch.
            val threadId = ThreadPolicy.newThreadId()
            viewModelScope.launch {
                try {
                    // switchThread runs only after the repository call returns, so a failed
                    // creation leaves the current view unchanged and is only logged.
                    conversationRepository.createThread(peer, threadId)
                    // The raw id is hex-encoded to match how threads are selected elsewhere.
                    switchThread(threadId.toHex())
                } catch (e: Exception) {
                    // A thread needs its stored conversation; one without messages has none yet.
                    Log.e("MessagingViewModel", "Error creating thread", e)
                }
            }
        }

        /** Renames thread [threadIdHex]; a null [title] clears the name. */
        fun renameThread(
            threadIdHex: String,
            title: String?,
        ) = onThread(threadIdHex) { peer, id -> conversationRepository.renameThread(peer, id, title) }

        // Marks one thread read; invalid hex or no open conversation make it a no-op.
        fun markThreadRead(threadIdHex: String) = onThread(threadIdHex) { peer, id -> conversationRepository.markThreadAsRead(peer, id) }

        fun unarchiveThreads(threadIdHexes: List<String>) {
            // The peer is captured before launch, as in the other thread actions.
            val peer = _destinationHash.value ?: return
            // Entries that are not valid hex are dropped silently by mapNotNull, so the remaining
            // threads are still unarchived.
            viewModelScope.launch { conversationRepository.setThreadsArchived(peer, threadIdHexes.mapNotNull(::hexToBytesOrNull), false) }
        }

        /** Deletes thread [threadIdHex]; when it is shown, the main timeline is shown instead. */
        fun deleteThread(threadIdHex: String) {
            // The view is switched away synchronously, before the deletion is launched, so the
            // deleted thread is no longer selected.
            if (_selectedThread.value == threadIdHex) switchThread(null)
            // Deletion goes through onThread, so invalid hex or no open conversation means nothing
            // is deleted.
            onThread(threadIdHex) { peer, id -> conversationRepository.deleteThread(peer, id) }
        }

        // Validates the peer and thread id synchronously and drops the action silently on either
        // failure, then runs it in viewModelScope.
        private fun onThread(
            threadIdHex: String,
            action: suspend (peer: String, threadId: ByteArray) -> Unit,
        ) {
            // Requires an open conversation.
            val peer = _destinationHash.value ?: return
            // Requires a parseable thread id.
            val threadId = hexToBytesOrNull(threadIdHex) ?: return
            viewModelScope.launch { action(peer, threadId) }
        }

        // Returns null for an empty, odd-length or non-hex string; both letter cases are accepted.
        // For example, "0aFf" gives two bytes: 0x0a and 0xff (stored as -1).
        internal fun hexToBytesOrNull(hex: String): ByteArray? =
            if (hex.isEmpty() || hex.length % 2 != 0 || !hex.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) {
                null
            } else {
                // Each byte comes from two characters at offsets 2i and 2i+1 parsed in base 16.
                ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() }
            }

        // Called by flatMapLatest for each distinct key. It returns an empty paging flow when no
        // conversation is open.
        private suspend fun pagedMessages(key: MessageFlowKey): Flow<PagingData<MessageUi>> {
            val peer = key.destinationHash ?: return flowOf(PagingData.empty())
            // The thread counts only while threads are enabled, and invalid hex falls back to the
            // main timeline.
            val thread = activeThreadHex(key.selectedThreadHex, key.threadsEnabled)?.let(::hexToBytesOrNull)
            val paged =
                when {
                    // A thread takes precedence, so the sent-time sort setting does not apply
                    // inside a thread.
                    thread != null -> conversationRepository.getThreadMessagesPaged(peer, thread)
                    key.sortBySentTime -> conversationRepository.getMessagesPagedBySentTime(peer)
                    else -> conversationRepository.getMessagesPaged(peer)
                }
            // Each page's stored messages are mapped to UI models by messageToUiLambda.
            return paged.map { page -> page.map(::messageToUiLambda) }
        }

        /** Sends [content] with the picked image, the pending files and the reply to the open conversation (into the active thread). */
        fun sendMessage(content: String) {
            // The composer state is snapshotted before launch so later edits do not change what
            // this send contains.
            val files = _pendingFileAttachments.value
            val image = _selectedImage.value
            // Nothing is sent and no result is emitted when there is no text, no file and no
            // image.
            if (content.isBlank() && files.isEmpty() && image == null) return
            viewModelScope.launch {
                // The trimmed text is sent. Any other failure comes back as false rather than an
                // exception.
                val sent = send(content.trim(), files, voiceBytes = null, voiceMode = null, image = image)
                if (sent) {
                    // Sent attachments are removed by identity (===), so files added while the
                    // send was in flight stay queued, even if they are equal.
                    _pendingFileAttachments.update { current -> current.filterNot { a -> files.any { it === a } } }
                    // Cleared only if the picked image was not replaced during the send.
                    _selectedImage.compareAndSet(image, null)
                    // The sent text is no draft any more.
                    onDraftTextChanged("")
                }
                // A result is emitted whether or not the send succeeded, with the untrimmed text
                // and clearComposer telling the UI whether to empty the input. Nothing is emitted
                // if no conversation is open any more.
                _destinationHash.value?.let { _composerSendResults.send(ComposerSendResult(it, content, clearComposer = sent, threadId = activeThreadHex.value)) }
            }
        }

        /** Sends an encoded voice recording in Codec2/Opus [mode] (the LXMF audio mode value). */
        fun sendVoiceMessage(
            voiceBytes: ByteArray,
            mode: Int,
        ) {
            // The boolean result is ignored; a failed voice send is only logged inside send.
            viewModelScope.launch { send("", emptyList(), voiceBytes, mode) }
        }

        /** Where the composer's voice recording stands. */
        enum class VoiceRecordingState { IDLE, RECORDING, FINALIZING, READY, CALL_ACTIVE, UNSUPPORTED, ERROR }

        // Starts IDLE. Only the recording functions below change it.
        private val _voiceRecording = MutableStateFlow(VoiceRecordingState.IDLE)
        val voiceRecording: StateFlow<VoiceRecordingState> = _voiceRecording.asStateFlow()

        /** Whether a call holds the microphone, so no voice message can be recorded. */
        val callUsesMicrophone: StateFlow<Boolean> by lazy {
            // Built lazily from the telephony call state and false until the first value.
            rnsTelephony.callState.callUsesMicrophoneFlow().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
        }

        /** Opens the capture a recording reads from (the microphone; tests hand in their own). */
        internal var openPcmCapture: () -> PcmCapture = ::androidPcmCapture
        // Set for the life of one recording and cleared in the job's finally block.
        // finishVoiceRecording uses it to reach the running recorder.
        private var voiceRecorder: VoiceMessageRecorder? = null
        // Checked by startVoiceRecording so a second start while one is running is ignored.
        private var voiceRecordingJob: Job? = null

        /** A finished recording waiting to be sent: its Codec2 file (for the preview) and mode. */
        data class VoiceRecording(
            val file: File,
            val mode: AudioAttachmentMode,
        )

        // The finished recording waiting to be sent. Its temp file is deleted by
        // discardRecordedVoice.
        private val _recordedVoice = MutableStateFlow<VoiceRecording?>(null)
        val recordedVoice: StateFlow<VoiceRecording?> = _recordedVoice.asStateFlow()

        /**
         * Starts recording a voice message in Codec2 [mode], unless a call holds the microphone; the
         * recording is kept by [finishVoiceRecording] for [sendVoiceRecording] and dropped when a call
         * takes the microphone.
         */
        fun startVoiceRecording(mode: AudioAttachmentMode) {
            /**
             * Ignored while a recording job is still active.
             */
            if (voiceRecordingJob?.isActive == true) return
            /**
             * Any earlier unsent recording and its file are dropped before a new one starts.
             */
            discardRecordedVoice()
            /**
             * A mode without a Codec2 bitrate makes this a silent no-op that leaves the state
             * unchanged.
             */
            val bitrate = codec2Bitrate(mode) ?: return
            /**
             * When the arbiter refuses the microphone, nothing is opened and the UI sees
             * CALL_ACTIVE.
             */
            if (!microphoneArbiter.tryAcquire(MicrophoneAdmissionArbiter.Owner.VOICE_MESSAGE)) {
                _voiceRecording.value = VoiceRecordingState.CALL_ACTIVE
                return
            }
            val capture = openPcmCapture()
            /**
             * An unsupported capture is closed and the microphone released right away, since the
             * job's finally block never runs on this path.
             */
            if (!capture.isSupported()) {
                capture.close()
                microphoneArbiter.release(MicrophoneAdmissionArbiter.Owner.VOICE_MESSAGE)
                _voiceRecording.value = VoiceRecordingState.UNSUPPORTED
                return
            }
            /**
             * The recorder is stored before launch so finishVoiceRecording can stop it as soon as
             * the state reads RECORDING.
             */
            val recorder = VoiceMessageRecorder(capture).also { voiceRecorder = it }
            _voiceRecording.value = VoiceRecordingState.RECORDING
            voiceRecordingJob =
                viewModelScope.launch {
                    try {
                        // The lambda reports whether the voice message still owns the microphone
                        // according to the arbiter.
                        val encoded = recorder.record(bitrate) { microphoneArbiter.owner.value == MicrophoneAdmissionArbiter.Owner.VOICE_MESSAGE }
                        _voiceRecording.value =
                            when {
                                // A recording that ended without stop() being requested is
                                // reported as CALL_ACTIVE and its audio discarded, matching the
                                // drop-on-call rule in the doc above.
                                !recorder.stopRequested -> VoiceRecordingState.CALL_ACTIVE
                                // A requested stop with nothing encoded returns to IDLE without
                                // creating a file.
                                encoded.isEmpty() -> VoiceRecordingState.IDLE
                                else -> {
                                    val file =
                                        withContext(attachmentIoDispatcher) {
                                            // The encoded audio is written to a uniquely named .c2
                                            // file in the cache on the attachment dispatcher.
                                            File.createTempFile("voice_recording_", ".c2", applicationContext.cacheDir).apply { writeBytes(encoded) }
                                        }
                                    _recordedVoice.value = VoiceRecording(file, mode)
                                    VoiceRecordingState.READY
                                }
                            }
                    } catch (e: CancellationException) {
                        // Cancellation returns the state to IDLE and is rethrown so the coroutine
                        // still completes as cancelled.
                        _voiceRecording.value = VoiceRecordingState.IDLE
                        throw e
                    } catch (e: Exception) {
                        // Any other failure is logged and shown as ERROR.
                        Log.e(TAG, "Voice recording failed", e)
                        _voiceRecording.value = VoiceRecordingState.ERROR
                    } finally {
                        // Runs on every outcome, including cancellation, so the microphone is
                        // always released and the recorder reference cleared.
                        microphoneArbiter.release(MicrophoneAdmissionArbiter.Owner.VOICE_MESSAGE)
                        voiceRecorder = null
                    }
                }
        }

        /** Ends the recording and keeps it for sending. */
        fun finishVoiceRecording() {
            // A no-op when no recording is running.
            val recorder = voiceRecorder ?: return
            // FINALIZING shows until the job stores the final state.
            _voiceRecording.value = VoiceRecordingState.FINALIZING
            // Marks the stop as requested, which the job then reports as READY, or IDLE when
            // nothing was encoded.
            recorder.stop()
        }

        /** Sends the finished recording. */
        fun sendVoiceRecording() {
            // Does nothing when no finished recording is waiting.
            val recording = _recordedVoice.value ?: return
            // The bytes are read before discardRecordedVoice deletes the file, so this order must
            // stay.
            sendVoiceMessage(recording.file.readBytes(), recording.mode.wireValue)
            discardRecordedVoice()
            // The composer returns to IDLE immediately, before the launched send finishes.
            _voiceRecording.value = VoiceRecordingState.IDLE
        }

        /** Drops the recording in progress or waiting to be sent, if any. */
        fun cancelActiveVoiceRecording() {
            // Cancelling the job lets its catch and finally blocks run, which release the
            // microphone; the state is also set to IDLE here directly.
            voiceRecordingJob?.cancel()
            discardRecordedVoice()
            _voiceRecording.value = VoiceRecordingState.IDLE
        }

        private fun discardRecordedVoice() {
            // The temp file is deleted before the reference is cleared, so no recording is left
            // pointing at a missing file.
            _recordedVoice.value?.file?.delete()
            _recordedVoice.value = null
        }

        // Returns true only after the message is both handed to LXMF and saved locally. It returns
        // false with no network call when no conversation is open or the destination is not hex.
        private suspend fun send(
            content: String,
            files: List<FileAttachment>,
            voiceBytes: ByteArray?,
            voiceMode: Int?,
            image: Pair<ByteArray, String>? = null,
        ): Boolean {
            val peer = _destinationHash.value ?: return false
            val destination = hexToBytesOrNull(peer) ?: return false
            // The reply target and thread are captured before the network call, so the saved row
            // matches what was sent even if the user changes them meanwhile.
            val replyTo = _replyingTo.value?.messageId
            val threadHex = activeThreadHex.value
            return try {
                // getOrThrow turns a failed Result into an exception, which the catch below
                // converts to false.
                val identity = rnsLxmf.getLxmfIdentity().getOrThrow()
                val receipt =
                    rnsLxmf.sendLxmfMessageWithMethod(
                        destinationHash = destination,
                        content = content,
                        sourceIdentity = identity,
                        imageData = image?.first,
                        imageFormat = image?.second,
                        fileAttachments = files.takeIf { it.isNotEmpty() }?.map { it.filename to it.data },
                        replyToMessageId = replyTo,
                        extraFields = voiceBytes?.let { mapOf(AUDIO_FIELD to listOf(voiceMode, it)) },
                        threadId = threadHex?.let(::hexToBytesOrNull),
                    ).getOrThrow()
                // Built from the same image, files, voice and reply passed to the sender, so the
                // local copy carries the same attachments.
                val fieldsJson = buildFieldsJsonLambda(image?.first, image?.second, files.takeIf { it.isNotEmpty() }, voiceBytes, voiceMode, replyTo)
                // The local row uses the receipt's hash as its id and the receipt's timestamp. It
                // starts as "pending", read, and with delivery method "direct".
                conversationRepository.saveMessage(
                    Message(
                        id = receipt.messageHash.toHex(),
                        destinationHash = peer,
                        content = content,
                        timestamp = receipt.timestamp,
                        isFromMe = true,
                        status = "pending",
                        isRead = true,
                        fieldsJson = fieldsJson,
                        deliveryMethod = DeliveryMethod.DIRECT.name.lowercase(),
                        replyToMessageId = replyTo,
                        threadId = threadHex?.let(::hexToBytesOrNull),
                    ),
                    _peerName.value,
                )
                // The reply target is cleared only after both steps succeed, so a failed send
                // keeps it for a retry.
                _replyingTo.value = null
                true
            } catch (e: Exception) {
                // Any failure in identity lookup, sending or saving ends here.
                Log.e(TAG, "Failed to send message", e)
                false
            }
        }

        /** Sends [emoji] as a reaction to message [messageId]; once sent, it shows on the message as ours. */
        fun sendReaction(
            messageId: String,
            emoji: String,
        ) {
            // A missing or non-hex destination stops the reaction before anything is launched.
            val destination = _destinationHash.value?.let(::hexToBytesOrNull) ?: return
            viewModelScope.launch {
                // Each step runs only if the previous one succeeded, and a failure at any step
                // reaches the single onFailure log.
                rnsLxmf.getLxmfIdentity()
                    .mapCatching { rnsLxmf.sendReaction(destination, messageId, emoji, it).getOrThrow() }
                    .mapCatching {
                        // Without an active identity the reaction is sent but not recorded
                        // locally.
                        val me = identityRepository.getActiveIdentitySync() ?: return@mapCatching
                        // Recorded under our own destination hash so the message shows the
                        // reaction as ours.
                        conversationRepository.addReaction(messageId, emoji, me.destinationHash)
                    }.onFailure { Log.e(TAG, "Failed to send reaction", it) }
            }
        }

        /** Makes the next message a reply to [messageId]. */
        fun setReplyTo(messageId: String) {
            // The preview is resolved asynchronously. A message that no longer exists produces the
            // deleted placeholder.
            viewModelScope.launch { _replyingTo.value = replyPreviewOf(messageId) }
        }

        fun clearReplyTo() {
            // Removes the reply target so the next message is not a reply.
            _replyingTo.value = null
        }

        fun deleteMessage(messageId: String) {
            // The peer is captured at call time and passed to DeleteMessageJob.
            val peer = _destinationHash.value ?: return
            // The job object is invoked inside viewModelScope, so it stops if the ViewModel is
            // cleared.
            viewModelScope.launch { DeleteMessageJob(messageId, this@MessagingViewModel, peer)() }
        }

        /** Loads the preview of [replyToId] for message [messageId] once. */
        fun loadReplyPreviewAsync(
            messageId: String,
            replyToId: String,
        ) {
            // Skips messages whose preview is already cached.
            if (messageId in _replyPreviewCache.value) return
            viewModelScope.launch {
                val preview = replyPreviewOf(replyToId)
                // Stored under the replying message's id, even when the preview is a deleted
                // placeholder.
                _replyPreviewCache.update { it + (messageId to preview) }
            }
        }

        private suspend fun replyPreviewOf(messageId: String): ReplyPreviewUi {
            // A missing message yields a placeholder with empty sender and content.
            val message = conversationRepository.getMessage(messageId) ?: return ReplyPreviewUi(messageId, "", "", isDeletedPlaceholder = true)
            val files = fileFieldsOf(message.fieldsJson)
            // Our own messages take the active identity's display name, or an empty string when
            // there is none; the peer's messages take the peer name.
            val sender = if (message.isFromMe) identityRepository.getActiveIdentitySync()?.displayName.orEmpty() else _peerName.value
            // The preview keeps the first REPLY_PREVIEW_LENGTH (100) characters of the text and
            // notes an image or file, naming the first file.
            return ReplyPreviewUi(
                messageId = messageId,
                senderName = sender,
                contentPreview = message.content.take(REPLY_PREVIEW_LENGTH),
                hasImage = imageFieldOf(message.fieldsJson) != null,
                hasFileAttachment = files.isNotEmpty(),
                firstFileName = files.firstOrNull()?.filename,
            )
        }

        /** Decodes the image of message [messageId] once; the result appears in [loadedImages]. */
        fun loadImageAsync(
            messageId: String,
            fieldsJson: String,
        ) {
            // add returns false when the id is already claimed, so only the first call decodes.
            if (!imageLoadsStarted.add(messageId)) return
            viewModelScope.launch {
                val result = loadImageResultLambda(messageId, fieldsJson)
                // A null result releases the claim so a later call can try again.
                if (result != null) _loadedImages.update { it + (messageId to result) } else imageLoadsStarted.remove(messageId)
            }
        }

        /** The file extension of the image of [messageId], from its format; "jpg" when unknown. */
        suspend fun getImageExtension(messageId: String): String =
            conversationRepository.getMessage(messageId)?.let { imageFieldOf(it.fieldsJson) }?.first
                ?.lowercase()?.removePrefix("image/")?.takeIf { it.isNotBlank() } ?: DEFAULT_IMAGE_EXTENSION

        /** A shareable content URI of the image of [messageId] and its MIME type. */
        suspend fun getImageShareUri(
            context: Context,
            messageId: String,
        ): Pair<Uri, String>? {
            // Returns null when the message has no image or its bytes cannot be read.
            val bytes = imageBytes(messageId) ?: return null
            val ext = getImageExtension(messageId)
            // The file is named after the message id in the shared images cache folder,
            // overwriting any earlier copy.
            val file = writeShared(context, SHARED_IMAGES_DIR, "$messageId.$ext", bytes) ?: return null
            // The authority packageName.fileprovider must match a FileProvider declared for the
            // app. The MIME type falls back to image/<ext> when MimeTypeMap does not know the
            // extension.
            return FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file) to mimeTypeFor(ext, "image/$ext")
        }

        /** Writes the image of [messageHash] to [uri]; false when it has none or the write fails. */
        suspend fun saveImage(
            context: Context,
            messageHash: String,
            uri: Uri,
        ): Boolean = imageBytes(messageHash)?.let { writeTo(context, uri, it) } ?: false

        /** A content URI of file [fileIndex] of [messageId] and its MIME type. */
        suspend fun getFileAttachmentUri(
            context: Context,
            messageId: String,
            fileIndex: Int,
        ): Pair<Uri, String>? {
            // An index beyond the message's files, or a missing message, returns null.
            val file = fileFieldsOf(conversationRepository.getMessage(messageId)?.fieldsJson).getOrNull(fileIndex) ?: return null
            // The payload is read on the attachment dispatcher, and an unreadable payload returns
            // null.
            val bytes = withContext(attachmentIoDispatcher) { file.payload.readBytes() } ?: return null
            // Only the last path segment of the received name is kept, so the file lands inside
            // the message's folder. A blank name becomes "attachment".
            val name = File(file.filename).name.ifBlank { "attachment" }
            // A folder per message id keeps same-named files from different messages apart.
            val shared = writeShared(context, "$SHARED_FILES_DIR/$messageId", name, bytes) ?: return null
            val uri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", shared)
            // The extension is the text after the last dot, or empty when there is none, which
            // falls back to application/octet-stream.
            return uri to mimeTypeFor(name.substringAfterLast('.', ""), "application/octet-stream")
        }

        /** Writes file [attachmentIndex] of [messageHash] to [uri]. */
        suspend fun saveReceivedFileAttachment(
            context: Context,
            messageHash: String,
            attachmentIndex: Int,
            uri: Uri,
        ): Boolean {
            // A missing message or an out-of-range index returns false.
            val file = fileFieldsOf(conversationRepository.getMessage(messageHash)?.fieldsJson).getOrNull(attachmentIndex) ?: return false
            val bytes = withContext(attachmentIoDispatcher) { file.payload.readBytes() } ?: return false
            // The result is whatever writeTo reports.
            return writeTo(context, uri, bytes)
        }

        private suspend fun imageBytes(messageId: String): ByteArray? {
            // The format half of the image field is ignored; a message without an image returns
            // null.
            val (_, payload) = conversationRepository.getMessage(messageId)?.let { imageFieldOf(it.fieldsJson) } ?: return null
            return withContext(attachmentIoDispatcher) { payload.readBytes() }
        }

        // Creates the folder as needed and overwrites a file of the same name. Any failure is
        // logged and returns null.
        private suspend fun writeShared(
            context: Context,
            dir: String,
            name: String,
            bytes: ByteArray,
        ): File? =
            withContext(attachmentIoDispatcher) {
                runCatching { File(File(context.cacheDir, dir).apply { mkdirs() }, name).apply { writeBytes(bytes) } }
                    .onFailure { Log.e(TAG, "Failed to write $name", it) }
                    .getOrNull()
            }

        // Writes the whole byte array to the content URI on the attachment dispatcher.
        private suspend fun writeTo(
            context: Context,
            uri: Uri,
            bytes: ByteArray,
        ): Boolean =
            withContext(attachmentIoDispatcher) {
                try {
                    // A provider returning no stream counts as failure. use closes the stream even
                    // when the write throws.
                    context.contentResolver.openOutputStream(uri)?.use { it.write(bytes) } != null
                } catch (e: Exception) {
                    // Exceptions from the provider or the write are logged and reported as false.
                    Log.e(TAG, "Failed to save to $uri", e)
                    false
                }
            }

        // The extension is lowercased before the lookup; the fallback is used when the map has no
        // entry.
        private fun mimeTypeFor(
            extension: String,
            fallback: String,
        ): String = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: fallback

        fun addFileAttachment(attachment: FileAttachment) {
            // Appended at the end, so indices of existing attachments do not shift.
            _pendingFileAttachments.update { it + attachment }
        }

        fun removeFileAttachment(index: Int) {
            // An out-of-range index leaves the list unchanged.
            _pendingFileAttachments.update { list -> list.filterIndexed { i, _ -> i != index } }
        }

        fun selectImage(
            data: ByteArray,
            format: String,
        ) {
            // Replaces any earlier picked image without compressing it.
            _selectedImage.value = data to format
        }

        fun clearSelectedImage() {
            // Removes the picked image from the composer.
            _selectedImage.value = null
        }

        /** Attaches a picked image compressed with the stored preset; under AUTO it waits in [imageAwaitingQuality] for a choice. */
        fun onImagePicked(
            data: ByteArray,
            format: String,
        ) {
            viewModelScope.launch {
                // The preset is read once per pick, so a later settings change does not affect an
                // image already handled.
                val preset = settingsRepository.imageCompressionPresetFlow.first()
                // Under AUTO the raw image replaces any earlier one waiting for a quality choice.
                if (preset == ImageCompressionPreset.AUTO) _imageAwaitingQuality.value = data to format else attachCompressedImage(data, format, preset)
            }
        }

        /**
         * Sends the images shared into this conversation, one message each (LXMF's image field holds one), compressed
         * with the stored preset; under AUTO they wait in [sharedImagesAwaitingQuality] for a choice.
         */
        fun processSharedImages(uris: List<Uri>) {
            // Reading, waiting and sending all run in one coroutine, so the images are sent in the
            // order given.
            viewModelScope.launch {
                val images =
                    withContext(attachmentIoDispatcher) {
                        // Reads each URI on the attachment dispatcher. Unreadable ones are logged
                        // and skipped, so one bad URI does not stop the rest.
                        uris.mapNotNull { uri ->
                            val result = FileUtils.readFileFromUriWithResult(applicationContext, uri)
                            if (result !is FileUtils.FileReadResult.Success) Log.w(TAG, "Shared image not read: $result")
                            (result as? FileUtils.FileReadResult.Success)?.attachment?.let { it.data to it.imageFormat() }
                        }
                    }
                // When no URI could be read, nothing is queued or sent.
                if (images.isEmpty()) return@launch
                // The quality (and its recommendation) rests on the link, so a link still coming up gets a moment.
                if (!isLinkStateReady(linkState.value)) withTimeoutOrNull(LINK_READY_WAIT_MS) { linkState.first(::isLinkStateReady) }
                val preset = settingsRepository.imageCompressionPresetFlow.first()
                // Under AUTO the whole batch replaces any earlier batch waiting for a choice.
                if (preset == ImageCompressionPreset.AUTO) _sharedImagesAwaitingQuality.value = images else sendImages(images, preset)
            }
        }

        private suspend fun sendImages(
            images: List<Pair<ByteArray, String>>,
            preset: ImageCompressionPreset,
        ) {
            // Images are compressed and sent one after another, each as its own message.
            images.forEach { (data, format) ->
                val image = compress(data, format, preset)
                // An image that does not decode is skipped with a warning, and the rest continue.
                if (image != null) send("", emptyList(), voiceBytes = null, voiceMode = null, image = image) else Log.w(TAG, "Shared image does not decode; not sent")
            }
        }

        /** Compresses the image awaiting a quality choice with [preset] and attaches it (shared images are sent). */
        fun selectImageQuality(preset: ImageCompressionPreset) {
            // getAndUpdate takes and empties the batch in one atomic step, so a repeated choice
            // cannot send it twice.
            val shared = _sharedImagesAwaitingQuality.getAndUpdate { emptyList() }
            // A waiting shared batch takes priority over a single picked image, which stays
            // waiting in that case.
            if (shared.isNotEmpty()) {
                viewModelScope.launch { sendImages(shared, preset) }
                return
            }
            // Does nothing when no image is waiting.
            val (data, format) = _imageAwaitingQuality.value ?: return
            // Cleared before launch so a second tap finds nothing to attach.
            _imageAwaitingQuality.value = null
            viewModelScope.launch { attachCompressedImage(data, format, preset) }
        }

        /** Drops the images awaiting a quality choice. */
        fun dismissImageQuality() {
            // Both waiting slots are cleared without sending or attaching anything.
            _imageAwaitingQuality.value = null
            _sharedImagesAwaitingQuality.value = emptyList()
        }

        private suspend fun attachCompressedImage(
            data: ByteArray,
            format: String,
            preset: ImageCompressionPreset,
        ) {
            // Compression runs on the attachment dispatcher.
            val compressed = compress(data, format, preset)
            // Only a decodable image is attached; otherwise the composer keeps its current image.
            if (compressed != null) selectImage(compressed.first, compressed.second) else Log.w(TAG, "Picked image does not decode; not attached")
        }

        // Callers treat a null result as an image that does not decode.
        private suspend fun compress(
            data: ByteArray,
            format: String,
            preset: ImageCompressionPreset,
        ) = withContext(attachmentIoDispatcher) { ImageUtils.compressImage(data, format, preset) }

        fun setProcessingFile(processing: Boolean) {
            // Sets the processing flag exposed through isProcessingFile.
            _isProcessingFile.value = processing
        }

        /** Keeps the draft of a stored conversation (or its thread); a blank text removes it. */
        fun onDraftTextChanged(text: String) {
            // The peer and thread are resolved before launch. An empty byte array stands for the
            // main timeline in the draft key.
            val peer = _destinationHash.value ?: return
            val threadId = activeThreadHex.value?.let(::hexToBytesOrNull) ?: ByteArray(0)
            viewModelScope.launch {
                // Without an active identity no draft is written or removed.
                val identity = identityRepository.getActiveIdentitySync() ?: return@launch
                val drafts = conversationRepository.draftDao
                if (text.isBlank()) {
                    // Blank text deletes the draft for this peer, identity and thread.
                    drafts.deleteDraft(peer, identity.identityHash, threadId)
                } else if (conversationRepository.conversationDao.getConversation(peer, identity.identityHash) != null) {
                    // A draft row refers to its conversation, so a peer never written to keeps no draft.
                    drafts.insertOrReplaceDraft(DraftEntity(peer, identity.identityHash, text, System.currentTimeMillis(), threadId))
                }
            }
        }

        /** The stored draft of the open conversation (or thread), or null. */
        suspend fun loadDraft(): String? {
            // Returns null when no conversation is open or no identity is active.
            val peer = _destinationHash.value ?: return null
            val identity = identityRepository.getActiveIdentitySync() ?: return null
            // Uses the same empty-array key for the main timeline as onDraftTextChanged, so both
            // address the same draft row.
            val threadId = activeThreadHex.value?.let(::hexToBytesOrNull) ?: ByteArray(0)
            // Returns the stored draft's text, or null when there is none.
            return conversationRepository.draftDao.getDraft(peer, identity.identityHash, threadId)?.content
        }

        /** Fetches waiting messages from the relay; a sync already running is waited out first. */
        fun syncFromRelay() {
            viewModelScope.launch {
                // When a sync is already running, SyncCompletedWaiter is awaited before a new one
                // starts, so two syncs do not overlap.
                if (propagationNodeManager.isSyncing.value) SyncCompletedWaiter(this@MessagingViewModel)()
                // Starts a new sync once no other sync is running.
                propagationNodeManager.syncNow()
            }
        }

        override fun onCleared() {
            // The active conversation is cleared only if it still names this ViewModel's
            // destination, leaving one set by another screen untouched.
            if (activeConversationManager.activeConversation.value == _destinationHash.value) activeConversationManager.setActive(null)
            // Deletes an unsent recording's file. A running recording is cancelled with
            // viewModelScope, and its finally block releases the microphone.
            discardRecordedVoice()
            super.onCleared()
        }

        // Saved-state keys, field number, limits and folder names used across the class.
        private companion object {
            const val TAG = "MessagingViewModel"
            const val DESTINATION_KEY = "destinationHash"
            const val PEER_NAME_KEY = "peerName"
            const val THREAD_KEY = "threadIdHex"
            /**
             * The extraFields key under which a voice message's [mode, bytes] pair is sent.
             */
            const val AUDIO_FIELD = 0x07
            /**
             * Number of characters of reply text shown in a preview.
             */
            const val REPLY_PREVIEW_LENGTH = 100
            /**
             * Longest wait in milliseconds for the link state before choosing a preset for shared
             * images.
             */
            const val LINK_READY_WAIT_MS = 5_000L
            /**
             * Used when a message's image format is missing or blank.
             */
            const val DEFAULT_IMAGE_EXTENSION = "jpg"
            /**
             * Cache subfolder holding image copies for sharing.
             */
            const val SHARED_IMAGES_DIR = "shared_images"
            /**
             * Cache subfolder under which each message's shared files get their own folder.
             */
            const val SHARED_FILES_DIR = "shared_files"
        }
    }

/**
 * The image quality recommended over [state]: with the link's expected rate known, the largest of
 * HIGH, MEDIUM and LOW whose target size goes over it within [RECOMMENDED_TRANSFER_SECONDS] (LOW
 * when none does); without a rate, MEDIUM.
 */
internal fun recommendedImagePreset(state: ConversationLinkManager.LinkState?): ImageCompressionPreset {
    // For example, a preset whose target is 102 400 bytes at 64 000 bps needs 819 200 bits, which
    // rounds up to 13 seconds. That is within the 30-second limit, so it qualifies.
    val seconds = imageTransferSeconds(state)
    // The rate is the same for every preset, so all values are null exactly when the rate is
    // unknown or not positive.
    if (seconds.values.all { it == null }) return ImageCompressionPreset.MEDIUM
    // HIGH is tried before MEDIUM, and the non-null assertion holds because a known rate gives
    // every preset a number.
    return listOf(ImageCompressionPreset.HIGH, ImageCompressionPreset.MEDIUM)
        .firstOrNull { seconds.getValue(it)!! <= RECOMMENDED_TRANSFER_SECONDS } ?: ImageCompressionPreset.LOW
}

/** Seconds each preset's target size takes at [state]'s expected rate (at least 1); null when the rate is unknown. */
internal fun imageTransferSeconds(state: ConversationLinkManager.LinkState?): Map<ImageCompressionPreset, Long?> {
    // A missing or non-positive rate is treated as unknown.
    val rate = state?.expectedRateBps?.takeIf { it > 0 }
    // Uses ceiling division of bits by rate, then raises 0 to 1, so any transfer counts at least
    // one second.
    return ImageCompressionPreset.entries.associateWith { preset -> rate?.let { maxOf(1L, (preset.targetSizeBytes * 8 + it - 1) / it) } }
}

/**
 * Longest transfer in seconds for a preset to be recommended.
 */
private const val RECOMMENDED_TRANSFER_SECONDS = 30L

/** A call uses the microphone from the moment it rings or dials until it ends. */
/** A picked image's format: its MIME subtype, else the file name's extension. */
internal fun FileAttachment.imageFormat(): String = mimeType.substringAfter("image/", filename.substringAfterLast('.', ""))

/**
 * Connecting, Incoming, Ringing and Active hold the microphone; Idle and Ended do not. Because the
 * when expression has no else branch, any new CallState must be listed here before the code
 * compiles.
 */
internal fun callUsesMicrophone(state: CallState): Boolean =
    when (state) {
        is CallState.Connecting, is CallState.Incoming, is CallState.Ringing, is CallState.Active -> true
        // Idle and Ended leave the microphone free for a voice message.
        CallState.Idle, CallState.Ended -> false
    }
