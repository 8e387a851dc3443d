/*
 * Keeps the conversations, messages, threads and drafts of whichever local identity is active.
 * Every read is built on activeIdentity, so transformLatest or flatMapLatest drops the old
 * identity's queries and starts new ones when the identity changes. Every write looks up the
 * active identity once, through activeIdentityHash, and fails when there is none. saveMessage and
 * updateMessageStatus share statusesBeforeStoring, so a status that arrives before its message is
 * stored is applied when the message is saved. Writes that touch several tables run in one Room
 * transaction, and attachment files are deleted only after that transaction returns.
 */
package network.columba.app.data.repository

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.room.withTransaction
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.distinctUntilChangedBy
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.ThreadGrouping
import network.columba.app.data.db.dao.ConversationDao
import network.columba.app.data.db.dao.DraftDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.PeerIdentityDao
import network.columba.app.data.db.dao.ThreadDao
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.PeerIdentityEntity
import network.columba.app.data.db.entity.ThreadEntity
import network.columba.app.data.model.EnrichedConversation
import network.columba.app.data.storage.AttachmentStorageManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * Conversations, messages, drafts and threads of the active identity. Reads follow the active
 * identity; writes go to the identity active at the time of the call.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class ConversationRepository
    @Inject
    constructor(
        internal val conversationDao: ConversationDao,
        internal val messageDao: MessageDao,
        internal val peerIdentityDao: PeerIdentityDao,
        private val localIdentityDao: LocalIdentityDao,
        private val attachmentStorage: AttachmentStorageManager,
        internal val draftDao: DraftDao,
        private val threadDao: ThreadDao,
        private val database: ColumbaDatabase,
    ) {
        // Any change to local_identities re-emits; only a switch of identity restarts the queries.
        private val activeIdentity = localIdentityDao.getActiveIdentity().distinctUntilChangedBy { it?.identityHash }

        // The router may report on an own message before its send returns and the message is stored.
        private val statusesBeforeStoring = ConcurrentHashMap<String, String>()

        // For each identity, ActiveIdentityConversations is called with this collector and the
        // identity, which may be null. A later identity cancels the previous call before it
        // finishes.
        val conversations: Flow<List<Conversation>> =
            activeIdentity.transformLatest { ActiveIdentityConversations(this@ConversationRepository)(this, it) }

        // This works like conversations, with the query passed to the helper. A new identity
        // restarts the search with the same query.
        fun searchConversations(query: String): Flow<List<Conversation>> =
            activeIdentity.transformLatest { SearchConversationsFlatMapLatest(this@ConversationRepository, query).invoke(this, it) }

        /** Main-timeline drafts of the active identity by conversation hash. */
        fun observeDrafts(): Flow<Map<String, String>> =
            activeIdentity.transformLatest { ObserveDraftsFlatMapLatest(this@ConversationRepository).invoke(this, it) }

        // This is the unpaged counterpart of the paged readers below, and it is also restarted on
        // each identity switch.
        fun getMessages(peerHash: String): Flow<List<Message>> =
            activeIdentity.transformLatest { MessagesForActiveIdentity(this@ConversationRepository, peerHash)(this, it) }

        /** The main timeline, newest arrival first. */
        fun getMessagesPaged(peerHash: String): Flow<PagingData<Message>> =
            MainMessagesPagedFlow(this, pagedEntities { messageDao.getMessagesForConversationPaged(peerHash, it) })

        /** The main timeline, newest sender timestamp first. */
        fun getMessagesPagedBySentTime(peerHash: String): Flow<PagingData<Message>> =
            MessagesPagedBySentTimeMappedFlow(pagedEntities { messageDao.getMessagesForConversationPagedBySentTime(peerHash, it) }, this)

        // The thread's pages come through the same invalidation-watching pagedEntities as the main
        // timeline. They are only narrowed by threadId.
        fun getThreadMessagesPaged(
            peerHash: String,
            threadId: ByteArray,
        ): Flow<PagingData<Message>> = MessagesPagedMappedFlow(pagedEntities { messageDao.getMessagesForThreadPaged(peerHash, it, threadId) }, this)

        /** The conversation's threads, archived ones included, most recently active first. */
        fun observeThreads(peerHash: String): Flow<List<ThreadEntity>> =
            activeIdentity.flatMapLatest { identity ->
                if (identity == null) flowOf(emptyList()) else threadDao.threadsForConversation(identity.identityHash, peerHash, includeArchived = true)
            }

        // Builds a pager from the given DAO query for the active identity's hash. A new factory
        // and watch are set up for each identity, and any earlier ones are dropped by
        // flatMapLatest.
        private fun pagedEntities(source: (identityHash: String) -> PagingSource<Int, MessageEntity>): Flow<PagingData<MessageEntity>> =
            activeIdentity.flatMapLatest { identity ->
                if (identity == null) {
                    // With no active identity there is nothing to page, so a single empty page set
                    // is shown.
                    flowOf(PagingData.empty())
                } else {
                    // A Room page source starts watching its table only after its first load, so a message stored in
                    // between stayed unseen; one watch, started before the first load, renews the list on every change.
                    val factory = InvalidatingPagingSourceFactory { source(identity.identityHash) }
                    channelFlow {
                        val watching = CompletableDeferred<Unit>()
                        // The first emission of the tracker flow only completes watching. After
                        // that, complete returns false on each emission, so every later change to
                        // the messages table invalidates the factory's current source and the
                        // pager reloads.
                        launch { database.invalidationTracker.createFlow("messages").collect { if (!watching.complete(Unit)) factory.invalidate() } }
                        // Pager creation waits until the watch has produced its first emission.
                        // Only then does the first page load start, so no write can fall between
                        // the load and the start of watching.
                        watching.await()
                        Pager(PagingConfig(pageSize = PAGE_SIZE), pagingSourceFactory = factory).flow.collect(::send)
                    }
                }
            }

        /**
         * Stores a sent or received message and brings the conversation's list row up to date:
         * the newest message is its preview, and a received unread message counts as unread.
         * Returns false when the message was stored already.
         */
        suspend fun saveMessage(
            message: Message,
            peerName: String,
            peerPublicKey: ByteArray? = null,
        ): Boolean {
            val peerHash = message.destinationHash
            // The identity is resolved before the transaction. This throws when no identity is
            // active, so nothing gets written.
            val identityHash = activeIdentityHash()
            val now = System.currentTimeMillis()
            return database.withTransaction {
                // The row is read before the message is inserted. The preview comparison and the
                // unread count below use the state from before this message.
                val existing = conversationDao.getConversation(peerHash, identityHash)
                if (existing == null) {
                    // A new row starts with an unread count of 0. The updateSummary call below
                    // sets the real count and preview.
                    conversationDao.insertConversation(
                        ConversationEntity(peerHash, identityHash, peerName, peerPublicKey, message.content, message.timestamp, 0, now),
                    )
                }
                // Removing the entry applies a status reported early only once. For example, if
                // "delivered" was held for id m1, saving m1 with status "sending" stores
                // "delivered" and clears the entry.
                val status = statusesBeforeStoring.remove(message.id) ?: message.status
                // A row id of -1 means the message was not inserted. In that case the summary,
                // peer key and thread activity are left untouched.
                if (messageDao.insertMessage(message.copy(status = status).toEntity(identityHash)) == -1L) return@withTransaction false
                // An older message arriving late keeps the newer preview.
                val preview = existing?.takeUnless { message.timestamp >= it.lastMessageTimestamp }
                // Only received messages that are not yet read add to the badge. For example, an
                // existing count of 2 becomes 3, and a new conversation goes from 0 to 1.
                val unread = !message.isFromMe && !message.isRead
                conversationDao.updateSummary(
                    peerHash = peerHash,
                    identityHash = identityHash,
                    peerName = peerName.ifBlank { existing?.peerName ?: peerName },
                    lastMessage = preview?.lastMessage ?: message.content,
                    lastMessageTimestamp = preview?.lastMessageTimestamp ?: message.timestamp,
                    unreadCount = (existing?.unreadCount ?: 0) + if (unread) 1 else 0,
                )
                // The peer's public key is stored only when the caller supplies one.
                if (peerPublicKey != null) peerIdentityDao.insertPeerIdentity(PeerIdentityEntity(peerHash, peerPublicKey, now))
                // Thread bookkeeping happens in the same transaction, so a thread's activity never
                // points at a message that was rolled back.
                ThreadGrouping.applyMessageActivity(
                    threadDao = threadDao,
                    messageDao = messageDao,
                    identityHash = identityHash,
                    conversationHash = peerHash,
                    threadId = message.threadId,
                    replyToMessageId = message.replyToMessageId,
                    content = message.content,
                    activityAt = message.timestamp,
                )
                true
            }
        }

        /** Writes the router's [status] of own message [id]; a message not stored yet gets it when it is. */
        suspend fun updateMessageStatus(
            id: String,
            status: String,
        ) {
            // The identity is resolved outside the transaction. The held status is keyed by
            // message id alone.
            val identityHash = activeIdentityHash()
            database.withTransaction {
                // Zero updated rows means the message is not stored yet. The status is then held
                // until saveMessage takes it out of the map.
                if (messageDao.updateMessageStatus(id, identityHash, status) == 0) statusesBeforeStoring[id] = status
            }
        }

        suspend fun markConversationAsRead(peerHash: String) {
            val identityHash = activeIdentityHash()
            database.withTransaction {
                // The messages and the conversation row are cleared together, so the unread badge
                // and the messages' read flags stay in step.
                messageDao.markMessagesAsRead(peerHash, identityHash)
                conversationDao.markConversationAsRead(peerHash, identityHash)
            }
        }

        /** Adds [senderHash]'s [emoji] reaction to message [messageId], once per sender and emoji. */
        suspend fun addReaction(
            messageId: String,
            emoji: String,
            senderHash: String,
        ) {
            val identityHash = activeIdentityHash()
            database.withTransaction {
                // When the message is unknown for this identity, nothing is written.
                val message = messageDao.getMessageById(messageId, identityHash) ?: return@withTransaction
                // The reaction is read, merged and written inside one transaction, so two
                // reactions added at the same time do not overwrite each other.
                messageDao.updateReactions(messageId, identityHash, withReaction(message.reactionsJson, emoji, senderHash))
            }
        }

        /** The active identity's message [messageId], or null when it has none. */
        suspend fun getMessage(messageId: String): Message? =
            localIdentityDao.getActiveIdentitySync()?.let { messageDao.getMessageById(messageId, it.identityHash) }?.let { toMessage(it) }

        /** Gives the conversation an unread badge again; one already unread keeps its count. */
        suspend fun markAsUnread(peerHash: String) {
            val identityHash = activeIdentityHash()
            // This call is not wrapped in a transaction; the row is read and rewritten with its
            // other fields unchanged.
            val conversation = conversationDao.getConversation(peerHash, identityHash) ?: return
            // A count above zero is left alone, so marking a conversation with 4 unread messages
            // as unread keeps 4. Otherwise the count is set to exactly 1.
            if (conversation.unreadCount > 0) return
            conversationDao.updateSummary(
                peerHash = peerHash,
                identityHash = identityHash,
                peerName = conversation.peerName,
                lastMessage = conversation.lastMessage,
                lastMessageTimestamp = conversation.lastMessageTimestamp,
                unreadCount = 1,
            )
        }

        /** Deletes the conversation with its messages and their attachments. */
        suspend fun deleteConversation(peerHash: String) {
            val identityHash = activeIdentityHash()
            // The message ids are collected before the rows are deleted, because they are needed
            // afterwards to find the attachment files. first() takes one snapshot from the flow.
            val messageIds = messageDao.getMessagesForConversation(peerHash, identityHash).first().map { it.id }
            database.withTransaction {
                messageDao.deleteMessagesForConversation(peerHash, identityHash)
                conversationDao.deleteConversation(peerHash, identityHash)
            }
            // Files are removed after the transaction, so a failed database delete leaves the
            // attachments in place.
            messageIds.forEach { attachmentStorage.deleteAttachments(it) }
        }

        /** Deletes the message and its attachments; the preview falls back to the newest message left. */
        suspend fun deleteMessage(
            messageId: String,
            conversationHash: String,
        ) {
            val identityHash = activeIdentityHash()
            database.withTransaction {
                messageDao.deleteMessage(messageId, identityHash)
                val conversation = conversationDao.getConversation(conversationHash, identityHash) ?: return@withTransaction
                // The preview falls back to whatever is the newest remaining message.
                val latest = messageDao.getLatestMessage(conversationHash, identityHash)
                // If no messages remain, the preview becomes empty but the old timestamp is kept,
                // so the conversation keeps its place in the list.
                conversationDao.updateSummary(
                    peerHash = conversationHash,
                    identityHash = identityHash,
                    peerName = conversation.peerName,
                    lastMessage = latest?.content ?: "",
                    lastMessageTimestamp = latest?.timestamp ?: conversation.lastMessageTimestamp,
                    unreadCount = conversation.unreadCount,
                )
            }
            // The attachment files are deleted outside the transaction, once the row removal has
            // completed.
            attachmentStorage.deleteAttachments(messageId)
        }

        suspend fun setThreadsArchived(
            peerHash: String,
            threadIds: List<ByteArray>,
            archived: Boolean,
        ) {
            // Archiving stamps the current time on the threads, and unarchiving passes null. All
            // the listed threads are changed in one DAO call.
            threadDao.setArchivedBatch(threadIds, activeIdentityHash(), peerHash, if (archived) System.currentTimeMillis() else null)
        }

        /** Stores a new untitled thread [threadId] in the conversation with [peerHash]. */
        suspend fun createThread(
            peerHash: String,
            threadId: ByteArray,
        ) {
            val now = System.currentTimeMillis()
            // A new thread's creation and last activity both start at the same moment.
            threadDao.insertThreadIgnore(ThreadEntity(threadId, peerHash, activeIdentityHash(), createdAt = now, lastActivityAt = now))
        }

        /** Sets the thread's title; null clears it. */
        suspend fun renameThread(
            peerHash: String,
            threadId: ByteArray,
            title: String?,
        ) = threadDao.renameThread(threadId, activeIdentityHash(), peerHash, title)

        // This marks only the messages of this thread as read. The conversation row's unread count
        // is not touched here.
        suspend fun markThreadAsRead(
            peerHash: String,
            threadId: ByteArray,
        ) = messageDao.markThreadMessagesAsRead(peerHash, activeIdentityHash(), threadId)

        // Only the thread row is removed by this call; the thread's messages are handled by the
        // DAO and the schema.
        suspend fun deleteThread(
            peerHash: String,
            threadId: ByteArray,
        ) = threadDao.deleteThread(threadId, activeIdentityHash(), peerHash)

        // A nickname that is null or blank falls back to the announced peer name. For example, a
        // nickname of "  " with peer name "Alice" shows "Alice".
        fun toConversation(enriched: EnrichedConversation): Conversation =
            Conversation(
                peerHash = enriched.peerHash,
                peerName = enriched.peerName,
                displayName = enriched.contactNickname?.takeIf { it.isNotBlank() } ?: enriched.peerName,
                peerPublicKey = enriched.peerPublicKey,
                lastMessage = enriched.lastMessage,
                lastMessageTimestamp = enriched.lastMessageTimestamp,
                unreadCount = enriched.unreadCount,
                isContact = enriched.isContact,
                iconName = enriched.iconName,
                iconForegroundColor = enriched.iconForegroundColor,
                iconBackgroundColor = enriched.iconBackgroundColor,
            )

        suspend fun toMessage(entity: MessageEntity): Message = entity.toDomainMessage()

        // Every write calls this, and checkNotNull throws IllegalStateException with "No active
        // identity" when none is set.
        private suspend fun activeIdentityHash(): String =
            checkNotNull(localIdentityDao.getActiveIdentitySync()) { "No active identity" }.identityHash

        // Maps the message to its row under the given identity, with the destination hash as the
        // conversation key. The fields map one to one.
        private fun Message.toEntity(identityHash: String) =
            MessageEntity(
                id = id,
                conversationHash = destinationHash,
                identityHash = identityHash,
                content = content,
                timestamp = timestamp,
                isFromMe = isFromMe,
                status = status,
                isRead = isRead,
                fieldsJson = fieldsJson,
                reactionsJson = reactionsJson,
                deliveryMethod = deliveryMethod,
                errorMessage = errorMessage,
                replyToMessageId = replyToMessageId,
                receivedHopCount = receivedHopCount,
                receivedInterface = receivedInterface,
                receivedRssi = receivedRssi,
                receivedSnr = receivedSnr,
                receivedAt = receivedAt,
                sentInterface = sentInterface,
                signatureStatus = signatureStatus,
                threadId = threadId,
            )

        private companion object {
            // Each page holds 30 messages, which the pager uses as its page size.
            const val PAGE_SIZE = 30
        }
    }

/** [reactionsJson] (emoji → senders) with [senderHash]'s [emoji] added, once per sender and emoji. */
internal fun withReaction(
    reactionsJson: String?,
    emoji: String,
    senderHash: String,
): String {
    // Reactions that are null or cannot be parsed as JSON start over as an empty object, so any
    // earlier content is dropped.
    val reactions = reactionsJson?.let { runCatching { JSONObject(it) }.getOrNull() } ?: JSONObject()
    // When the emoji has no array yet, a new array is created and attached to the object before
    // senders are added to it.
    val senders = reactions.optJSONArray(emoji) ?: JSONArray().also { reactions.put(emoji, it) }
    // A sender is added only when the array does not already contain it. For example, {"👍":["a"]}
    // with sender b becomes {"👍":["a","b"]}, while adding a again leaves the array unchanged.
    if ((0 until senders.length()).none { senders.optString(it) == senderHash }) senders.put(senderHash)
    return reactions.toString()
}
