/*
 * Drives the chats tab's two segments. The text segment's conversation list follows the search
 * query through SearchConversationsFlatMap. Per-peer contact flags and card threads are kept as
 * shared StateFlows in concurrent maps. The voice segment's history is rebuilt whenever the active
 * identity, its query or a retry counter changes. It combines that identity's call records with
 * the telephony's live call so the live call's row can lead back to the call. The public cache
 * fields keep the last history shown, so a reload with the same identity and query starts from it.
 * Contact results and history navigation reach the screen as one-shot events over buffered
 * channels.
 */
package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.data.repository.CallHistoryRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.Conversation
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.PropagationNodeManager
import network.columba.app.data.util.HashUtils
import network.columba.app.data.util.ThreadPolicy
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import network.columba.app.ui.model.ChatCardThreadsUi

/**
 * The chats tab: the conversation list (searchable, one row per peer) with its contact, unread,
 * delete and block actions, and the voice segment's call history of the active identity.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class ChatsViewModel
    /**
     * The segment and voice query come from `savedStateHandle`, and `init` starts collectors on
     * them. Fields above `init` are initialised in order, so the flows `init` collects must stay
     * declared before it.
     */
    @Inject
    constructor(
        internal val conversationRepository: ConversationRepository,
        internal val callHistoryRepository: CallHistoryRepository,
        private val contactRepository: ContactRepository,
        private val announceRepository: AnnounceRepository,
        private val blockedPeerRepository: BlockedPeerRepository,
        private val rnsCore: RnsCore,
        internal val rnsTelephony: RnsTelephony,
        private val propagationNodeManager: PropagationNodeManager,
        private val receivedLocationRepository: ReceivedLocationRepository,
        internal val identityResolutionManager: IdentityResolutionManager,
        private val settingsRepository: SettingsRepository,
        internal val savedStateHandle: SavedStateHandle,
    ) : ViewModel() {
        private val searchQuery = MutableStateFlow("")

        // transformLatest is typed to emit Any?, so map casts each emission back to
        // List<Conversation>. SearchConversationsFlatMap must emit only such lists. Each new query
        // cancels the search still running for the previous one, and onStart emits a loading state
        // before the first list.
        @Suppress("UNCHECKED_CAST")
        val chatsState: StateFlow<ChatsState> =
            searchQuery
                .transformLatest<String, Any?> { SearchConversationsFlatMap(this@ChatsViewModel)(this, it) }
                .map { it as List<Conversation> }
                .toChatsState()
                .onStart { ChatsStateLoadingEmitter().emitLoading(this) }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), ChatsState())

        // The map is empty until the repository first emits. It is shared while collected and kept
        // 5 s after the last collector leaves.
        val draftsMap: StateFlow<Map<String, String>> =
            conversationRepository.observeDrafts().stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyMap())

        // Restores the segment by enum name. A missing name, or one that matches no entry, falls
        // back to TEXT.
        private val _selectedSegment =
            MutableStateFlow(
                savedStateHandle.get<String>(SEGMENT_KEY)?.let { name -> ChatsSegment.entries.firstOrNull { it.name == name } }
                    ?: ChatsSegment.TEXT,
            )
        val selectedSegment: StateFlow<ChatsSegment> = _selectedSegment.asStateFlow()

        // Restored from saved state; it defaults to the empty query.
        private val _voiceHistoryQuery = MutableStateFlow(savedStateHandle.get<String>(VOICE_QUERY_KEY) ?: "")
        val voiceHistoryQuery: StateFlow<String> = _voiceHistoryQuery.asStateFlow()

        // Peer hashes whose cards are expanded. The set starts empty in each new view model.
        private val _expandedCards = MutableStateFlow<Set<String>>(emptySet())
        val expandedCards: StateFlow<Set<String>> = _expandedCards.asStateFlow()

        // The BUFFERED capacity lets `send` in `toggleContact` go through while no screen
        // collects. receiveAsFlow hands each result to one collector, once.
        private val _contactToggleResults = Channel<ContactToggleResult>(Channel.BUFFERED)
        val contactToggleResults: Flow<ContactToggleResult> = _contactToggleResults.receiveAsFlow()

        // `openCallHistory` uses trySend, so an event is dropped only when this buffer is full.
        private val _callHistoryNavigation = Channel<CallHistoryNavigation>(Channel.BUFFERED)
        val callHistoryNavigation: Flow<CallHistoryNavigation> = _callHistoryNavigation.receiveAsFlow()

        // One shared StateFlow per peer hash, so repeated `isContactSaved` calls for the same row
        // reuse one database flow. Keys are compared exactly, so the same hash in different case
        // gets its own flow.
        private val savedContactFlows = ConcurrentHashMap<String, StateFlow<Boolean>>()

        /** Whether threads are switched on in the settings; cards show their threads only then. */
        val threadsEnabled: StateFlow<Boolean> =
            settingsRepository.threadsEnabledFlow.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

        // Card threads by peer; a switch of identity drops them (ChatsThreadsCacheCollector).
        val cardThreadsCache: MutableMap<String, StateFlow<ChatCardThreadsUi?>> = ConcurrentHashMap()

        // One combiner instance serves the threads of every peer's card.
        private val cardThreadsCombiner = CardThreadsCombiner()

        // Last voice history shown, reused while the same identity and query load again.
        var cachedVoiceHistory: List<CallHistoryRecord> = emptyList()
        // These fields name the identity, query and live attempt that `cachedVoiceHistory` belongs
        // to. `voiceHistoryFor` reuses the cached list only when both the identity and the query
        // match the new scope.
        var cachedVoiceHistoryIdentity: String? = null
        var cachedVoiceHistoryQuery: String? = null
        var cachedActiveCallAttemptId: String? = null

        // `retryVoiceHistory` increments this counter. A MutableStateFlow emits only on change, so
        // each increment produces a new scope and rebuilds the history even when the identity and
        // query are unchanged.
        private val voiceHistoryRefresh = MutableStateFlow(0)

        // Without an active identity the state is an empty, non-loading history. flatMapLatest
        // cancels the previous history flow whenever the scope changes.
        val voiceHistory: StateFlow<VoiceHistoryState> =
            combine(callHistoryRepository.observeActiveIdentityHash(), _voiceHistoryQuery, voiceHistoryRefresh) { identity, query, refresh ->
                identity?.let { voiceHistoryScope(it, query, refresh) }
            }.flatMapLatest { scope -> if (scope == null) flowOf(VoiceHistoryState(isLoading = false)) else voiceHistoryFor(scope) }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), VoiceHistoryState())

        init {
            // The segment, voice query and identity collectors each run for the view model's whole
            // lifetime.
            viewModelScope.launch { _selectedSegment.collect(SegmentCollector(this@ChatsViewModel)) }
            viewModelScope.launch { _voiceHistoryQuery.collect(VoiceHistoryQueryCollector(this@ChatsViewModel)) }
            // filterNotNull passes only non-null identities to ChatsThreadsCacheCollector, so a
            // null identity leaves the card thread cache as it is.
            viewModelScope.launch { callHistoryRepository.observeActiveIdentityHash().filterNotNull().collect(ChatsThreadsCacheCollector(this@ChatsViewModel)) }
        }

        private fun voiceHistoryFor(scope: VoiceHistoryScope): Flow<VoiceHistoryState> {
            // Example: the cache holds identity "ab" with query "". A retry keeps "ab" and "", so
            // `preserve` is true and the loading state still lists the cached records. Changing
            // the query to "bob" makes it false, and loading starts from an empty list.
            val preserve = cachedVoiceHistoryIdentity == scope.localIdentityHash && cachedVoiceHistoryQuery == scope.query
            val loadingRecords = if (preserve) cachedVoiceHistory else emptyList()
            // `localIdentityHash` is never null here, because a scope is only built from a
            // non-null identity. Live-call errors go to onLiveCallError instead of the outer
            // catch, while errors in the records end up in `emitCachedLoadingError` with the
            // loading records.
            return combine(
                callHistoryRepository.observeHistory(checkNotNull(scope.localIdentityHash), scope.query),
                rnsTelephony.callState
                    .transformLatest<CallState, LiveCallOwnership?> { emitVoiceHistoryLiveCalls(it, this@ChatsViewModel) }
                    .catch { onLiveCallError(it) },
            ) { records, liveCall -> buildVoiceHistoryState(records, liveCall, scope) }
                .onStart { emitLoadingState(this, loadingRecords, preserve) }
                .catch { emitCachedLoadingError(this, it, loadingRecords) }
        }

        fun searchConversations(query: String) {
            // Each new value cancels the running search and starts one for this query.
            searchQuery.value = query
        }

        fun selectSegment(segment: ChatsSegment) {
            _selectedSegment.value = segment
        }

        fun setVoiceHistoryQuery(query: String) {
            _voiceHistoryQuery.value = query
        }

        /** Deletes every call the voice segment lists now (the active identity's, under the query). */
        fun clearVoiceHistory() {
            // The list is read once, when the method is called, so records that appear later are
            // not deleted. Deletions run one after another in a single coroutine, and each
            // `deleteCall` result is ignored.
            val records = voiceHistory.value.records
            viewModelScope.launch { records.forEach { callHistoryRepository.deleteCall(it.callAttemptId) } }
        }

        fun retryVoiceHistory() {
            // update makes the increment atomic, so two quick retries give two distinct values.
            voiceHistoryRefresh.update { it + 1 }
        }

        /** The attempt and peer of the call telephony has now, when it has one. */
        suspend fun currentLiveCallOwnership(): Result<LiveCallOwnership?> =
            rnsTelephony.getCallState().map { call ->
                val attemptId = call?.callAttemptId
                // Both an attempt id and a remote identity are needed. When either is missing the
                // result is a success holding null. A failure from `getCallState` passes through
                // `map` unchanged.
                val remote = call?.remoteIdentity
                if (attemptId != null && remote != null) LiveCallOwnership(attemptId, remote) else null
            }

        /** The live call's record returns to the call; any other record opens its details. */
        fun openCallHistory(record: CallHistoryRecord) {
            // The telephony's active profile takes precedence over the record's. If both are null,
            // even the live call's record opens its details.
            val profileCode = rnsTelephony.activeProfileCode.value ?: record.codecProfileCode
            val navigation =
                if (record.callAttemptId == voiceHistory.value.activeCallAttemptId && profileCode != null) {
                    CallHistoryNavigation.ActiveCall(record.callAttemptId, record.localIdentityHash, record.remoteIdentityHash, profileCode)
                } else {
                    CallHistoryNavigation.Details(record.callAttemptId)
                }
            // The result of trySend is ignored; it fails only when the channel's buffer is full.
            _callHistoryNavigation.trySend(navigation)
        }

        fun isContactSaved(peerHash: String): StateFlow<Boolean> =
            savedContactFlows.getOrPut(peerHash) {
                // Created on the first request for a peer and shared by later ones. It reads false
                // until the repository first emits.
                contactRepository.hasContactFlow(peerHash).stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)
            }

        /** The threads of [peerHash]'s card in the active identity; null until they are loaded. */
        fun cardThreads(peerHash: String): StateFlow<ChatCardThreadsUi?> =
            cardThreadsCache.getOrPut(peerHash) {
                // This flow per peer follows the active identity. flatMapLatest drops the previous
                // identity's thread queries when the identity switches.
                callHistoryRepository.observeActiveIdentityHash().flatMapLatest { identity ->
                    if (identity == null) {
                        flowOf(null)
                    } else {
                        // Unread counts and the last and first messages are read from the message
                        // DAO directly, per peer and identity.
                        val messages = conversationRepository.messageDao
                        // The entry of `last` whose threadId is null is also passed to the
                        // combiner as its fifth argument.
                        combine(
                            conversationRepository.observeThreads(peerHash),
                            messages.getThreadUnreadCounts(peerHash, identity),
                            messages.getThreadLastMessages(peerHash, identity),
                            messages.getThreadFirstMessages(peerHash, identity),
                        ) { threads, unread, last, first ->
                            cardThreadsCombiner.combine(threads, unread, last, first, last.firstOrNull { it.threadId == null })
                        }
                    }
                }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)
            }

        /** Saves the peer with its known key; without one, also asks the network for its path. */
        fun saveToContacts(conversation: Conversation) {
            // Added is sent only if the whole block, including any path request, completes without
            // throwing.
            toggleContact(ContactToggleResult.Added) {
                contactRepository.addContact(conversation.peerHash, conversation.peerPublicKey, addedVia = "CONVERSATION")
                // The path request is made only for a conversation that has no public key.
                if (conversation.peerPublicKey == null) SaveToContactsAction(this, conversation).requestPath()
            }
        }

        fun removeFromContacts(peerHash: String) {
            toggleContact(ContactToggleResult.Removed) { contactRepository.deleteContact(peerHash) }
        }

        // Any exception from `change` is logged and becomes an UPDATE_FAILED error carrying the
        // exception's message. Either way, exactly one result is sent per call.
        private fun toggleContact(
            success: ContactToggleResult,
            change: suspend () -> Unit,
        ) {
            viewModelScope.launch {
                val result =
                    runCatching { change() }.fold(
                        onSuccess = { success },
                        onFailure = {
                            Log.e(TAG, "Updating contacts failed", it)
                            ContactToggleResult.Error(ContactToggleErrorReason.UPDATE_FAILED, it.message)
                        },
                    )
                _contactToggleResults.send(result)
            }
        }

        fun markAsUnread(peerHash: String) {
            viewModelScope.launch { conversationRepository.markAsUnread(peerHash) }
        }

        fun deleteConversation(peerHash: String) {
            viewModelScope.launch { conversationRepository.deleteConversation(peerHash) }
        }

        /**
         * Blocks the peer (by identity when its key is known), drops the conversation, and blocks its
         * destination in the stack; with [blackholeEnabled] the identity is blackholed too.
         */
        fun blockPeer(
            conversation: Conversation,
            blackholeEnabled: Boolean,
        ) {
            viewModelScope.launch {
                // The steps run in order. An exception stops all later ones and is only logged.
                // For example, if deleting the conversation throws, the destination is never
                // blocked in the stack.
                try {
                    // Without a public key the identity hash is null. The peer is then blocked by
                    // destination only, and blackholing is skipped even when enabled.
                    val identityHash = conversation.peerPublicKey?.let { HashUtils.computeIdentityHash(it) }
                    blockedPeerRepository.blockPeer(conversation.peerHash, identityHash, conversation.peerName, blackholeEnabled)
                    conversationRepository.deleteConversation(conversation.peerHash)
                    rnsCore.blockDestination(conversation.peerHash)
                    if (blackholeEnabled && identityHash != null) rnsCore.blackholeIdentity(identityHash)
                } catch (e: Exception) {
                    Log.e(TAG, "Error blocking peer", e)
                }
            }
        }

        fun setCardExpanded(
            peerHash: String,
            expanded: Boolean,
        ) {
            // Set semantics make expanding an expanded card, or collapsing a collapsed one, a
            // no-op.
            _expandedCards.update { if (expanded) it + peerHash else it - peerHash }
        }

        fun setThreadsArchived(
            threadIdHexes: List<String>,
            peerHash: String,
            archived: Boolean,
        ) {
            viewModelScope.launch {
                // The thread ids are passed on as hex strings; the conversion happens in
                // ArchiveThreadsAction and unarchiveThreads.
                if (archived) ArchiveThreadsAction(threadIdHexes, this@ChatsViewModel, peerHash).archive() else unarchiveThreads(threadIdHexes, peerHash)
            }
        }

        /** Stores a new untitled thread with [peerHash] and hands its id to [onCreated]. */
        fun createThread(
            peerHash: String,
            onCreated: (String) -> Unit,
        ) {
            // The id is generated before the coroutine starts, so `onCreated` receives the same
            // hex string the thread is stored under.
            val threadIdHex = ThreadPolicy.newThreadId().toHex()
            onThread(threadIdHex) {
                conversationRepository.createThread(peerHash, it)
                // This is reached only when `createThread` returns normally. A failure is logged
                // by `onThread`, and `onCreated` is then never called.
                onCreated(threadIdHex)
            }
        }

        /** Renames the thread; a null [title] clears the name. */
        fun renameThread(
            peerHash: String,
            threadIdHex: String,
            title: String?,
        ) = onThread(threadIdHex) { conversationRepository.renameThread(peerHash, it, title) }

        fun markThreadRead(
            peerHash: String,
            threadIdHex: String,
        ) = onThread(threadIdHex) { conversationRepository.markThreadAsRead(peerHash, it) }

        fun deleteThread(
            peerHash: String,
            threadIdHex: String,
        ) = onThread(threadIdHex) { conversationRepository.deleteThread(peerHash, it) }

        private fun onThread(
            threadIdHex: String,
            action: suspend (threadId: ByteArray) -> Unit,
        ) {
            viewModelScope.launch {
                try {
                    // The hex conversion happens inside the try. An exception from it or from the
                    // action is logged, and the coroutine ends without rethrowing.
                    action(threadIdHex.hexToBytes())
                } catch (e: Exception) {
                    Log.e(TAG, "Error changing thread", e)
                }
            }
        }

        private companion object {
            const val TAG = "ChatsViewModel"
            /**
             * These strings are the SavedStateHandle keys the segment and voice query are restored
             * from at construction.
             */
            const val SEGMENT_KEY = "chats_selected_segment"
            const val VOICE_QUERY_KEY = "voice_history_query"
        }
    }
