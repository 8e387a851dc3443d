package network.columba.app.rns.host.persistence

import androidx.room.withTransaction
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.ThreadGrouping
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.PeerIdentityDao
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.data.repository.withReaction
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.rns.api.model.AnnounceEvent
import network.columba.app.rns.api.model.NodeType
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.util.ThreadFieldCodec
import network.columba.app.rns.api.util.isUserVisibleChatMessage
import network.columba.app.rns.api.util.lxmfSignatureStatus
import network.columba.app.rns.api.util.toHex
import org.json.JSONObject
import org.msgpack.core.MessagePack
import org.msgpack.value.ValueFactory
import org.msgpack.value.ValueType

/**
 * The service process's writes to the shared database: what arrives over the network is stored
 * in its conversation here, whether or not the app process is running.
 */
class ServicePersistenceManager(
    private val database: ColumbaDatabase,
    private val now: () -> Long = System::currentTimeMillis,
    /** Whether messages are kept from contacts only (the app's "block unknown senders", mirrored). */
    private val contactsOnly: () -> Boolean = { false },
) {
    fun getContactDao(): ContactDao = database.contactDao()

    fun getAnnounceDao(): AnnounceDao = database.announceDao()

    fun getPeerIdentityDao(): PeerIdentityDao = database.peerIdentityDao()

    /** True when this call took the message's notification; false when it was taken already. */
    suspend fun claimNotification(
        messageId: String,
        identityHash: String,
    ): Boolean = database.messageDao().claimNotification(messageId, identityHash) == 1

    suspend fun releaseNotification(
        messageId: String,
        identityHash: String,
    ) = database.messageDao().releaseNotification(messageId, identityHash)

    suspend fun persistPeerIdentity(
        peerHash: String,
        publicKey: ByteArray,
    ) = persistPeerIdentityAction(peerHash, publicKey, this)

    /**
     * Stores the latest announce of a destination for the announce stream, peer names and relay
     * choice; a favourite mark survives a newer announce. Aspects the app shows no node for are skipped.
     */
    suspend fun persistAnnounce(event: AnnounceEvent) {
        val nodeType = ANNOUNCE_NODE_TYPES[event.aspect] ?: return
        val hash = event.destinationHash.toHex()
        val stored = getAnnounceDao().getAnnounce(hash)
        val announce =
            AnnounceEntity(
                destinationHash = hash,
                peerName = announcedName(event.appData) ?: stored?.peerName ?: hash.take(12),
                publicKey = event.identity.publicKey,
                appData = event.appData,
                hops = event.hops,
                lastSeenTimestamp = event.timestamp,
                nodeType = nodeType.name,
                receivingInterface = event.receivingInterface,
                aspect = event.aspect,
                isFavorite = stored?.isFavorite ?: false,
                favoritedTimestamp = stored?.favoritedTimestamp,
                computedIdentityHash = event.identity.hash.toHex(),
            )
        getAnnounceDao().upsertAnnounce(if (nodeType == NodeType.PROPAGATION_NODE) withRelayData(announce, event.appData) else announce)
        // A conversation begun before the peer's key was heard gets it now (its block dialog can blackhole then).
        database.conversationDao().fillPeerPublicKey(hash, event.identity.publicKey)
    }

    /**
     * Stores [message] in the conversation with its sender, for the local identity it was sent
     * to. Messages that show no chat bubble, come from a blocked sender, or from a stranger while
     * messages are kept from contacts only, are dropped.
     */
    suspend fun persistReceivedMessage(message: ReceivedMessage): ReceivedMessagePersist {
        if (!message.isUserVisibleChatMessage()) return ReceivedMessagePersist.Dropped
        val identities = database.localIdentityDao()
        val identity =
            identities.getAllIdentities().firstOrNull { it.destinationHash == message.destinationHash }
                ?: identities.getActiveIdentitySync()
                ?: return ReceivedMessagePersist.Dropped
        val sender = message.sourceHash
        val announce = getAnnounceDao().getAnnounce(sender)
        if (isBlocked(identity, sender, announce?.computedIdentityHash)) return ReceivedMessagePersist.Dropped
        val isContact = getContactDao().getContact(sender, identity.identityHash) != null
        if (contactsOnly() && !isContact) return ReceivedMessagePersist.Dropped

        val peerName =
            senderContactNicknameLookup(this, sender, identity)
                ?: senderAnnouncePeerNameLookup(this, sender)
        val threadId = ThreadFieldCodec.threadIdFromFieldsJson(message.fieldsJson)
        val replyTo = ThreadFieldCodec.replyHashFromFieldsJson(message.fieldsJson)
        val signatureStatus = lxmfSignatureStatus(message.signatureValidated, message.unverifiedReason)
        val entity =
            MessageEntity(
                id = message.messageHash,
                conversationHash = sender,
                identityHash = identity.identityHash,
                content = message.content,
                timestamp = message.timestamp,
                isFromMe = false,
                status = STATUS_DELIVERED,
                fieldsJson = message.fieldsJson,
                replyToMessageId = replyTo,
                receivedHopCount = message.receivedHopCount,
                receivedInterface = message.receivedInterface,
                receivedAt = now(),
                // Left open so that exactly one process can claim the notification.
                notificationHandled = false,
                threadId = threadId,
                signatureStatus = signatureStatus,
            )
        return database.withTransaction {
            val conversations = database.conversationDao()
            val existing = conversations.getConversation(sender, identity.identityHash)
            val name = peerName ?: existing?.peerName ?: sender
            // The message row refers to its conversation, so a first message creates that first.
            if (existing == null) {
                conversations.insertConversation(
                    ConversationEntity(sender, identity.identityHash, name, announce?.publicKey, message.content, message.timestamp, 0, now()),
                )
            }
            if (database.messageDao().insertMessage(entity) == -1L) return@withTransaction ReceivedMessagePersist.Duplicate
            // Checked later by PendingSignatureVerification, once the sender's key is heard.
            if (signatureStatus == SignatureStatus.SOURCE_UNKNOWN && message.packed != null) {
                val chunks =
                    message.packed.asList().chunked(EVIDENCE_CHUNK_BYTES).mapIndexed { index, bytes ->
                        SignatureEvidenceChunkEntity(message.messageHash, identity.identityHash, index, bytes.toByteArray())
                    }
                database.messageDao().insertSignatureEvidence(chunks)
            }
            // An older message arriving late keeps the newer preview.
            val preview = existing?.takeUnless { message.timestamp >= it.lastMessageTimestamp }
            conversations.updateSummary(
                peerHash = sender,
                identityHash = identity.identityHash,
                peerName = name,
                lastMessage = preview?.lastMessage ?: message.content,
                lastMessageTimestamp = preview?.lastMessageTimestamp ?: message.timestamp,
                unreadCount = (existing?.unreadCount ?: 0) + 1,
            )
            ThreadGrouping.applyMessageActivity(
                threadDao = database.threadDao(),
                messageDao = database.messageDao(),
                identityHash = identity.identityHash,
                conversationHash = sender,
                threadId = threadId,
                replyToMessageId = replyTo,
                content = message.content,
                activityAt = message.timestamp,
            )
            ReceivedMessagePersist.Inserted(
                identityHash = identity.identityHash,
                messageId = message.messageHash,
                peerHash = sender,
                peerName = name,
                preview = message.content,
                threadIdHex = threadId?.toHex(),
                isSavedPeer = isContact,
            )
        }
    }

    /**
     * Adds a received reaction (the transport's JSON: reaction_to, emoji, sender) to the message it
     * answers, if the active identity holds that message.
     */
    suspend fun persistReaction(json: String) {
        val reaction = JSONObject(json)
        val identity = database.localIdentityDao().getActiveIdentitySync() ?: return
        val messageId = reaction.getString("reaction_to")
        val messages = database.messageDao()
        database.withTransaction {
            val message = messages.getMessageById(messageId, identity.identityHash) ?: return@withTransaction
            val reactions = withReaction(message.reactionsJson, reaction.getString("emoji"), reaction.getString("sender"))
            messages.updateReactions(messageId, identity.identityHash, reactions)
        }
    }

    /** A block is kept by the sender's identity hash, or by its address when that was unknown. */
    private suspend fun isBlocked(
        identity: LocalIdentityEntity,
        sender: String,
        senderIdentityHash: String?,
    ): Boolean {
        val blocked = database.blockedPeerDao()
        return listOfNotNull(sender, senderIdentityHash).any { blocked.isIdentityBlocked(identity.identityHash, it).first() }
    }

    /** The display name in announce app data: LXMF's msgpack list [name, stamp cost, …] or plain UTF-8 text. */
    private fun announcedName(appData: ByteArray?): String? {
        if (appData == null || appData.isEmpty()) return null
        val first = appData[0].toInt() and 0xFF
        if (first !in 0x90..0x9F && first != 0xDC) return appData.decodeToString().takeIf { it.isNotBlank() }
        return runCatching {
            MessagePack.newDefaultUnpacker(appData).use { unpacker ->
                if (unpacker.unpackArrayHeader() == 0) return null
                when (unpacker.nextFormat.valueType) {
                    ValueType.BINARY -> ByteArray(unpacker.unpackBinaryHeader()).also(unpacker::readPayload).decodeToString()
                    ValueType.STRING -> unpacker.unpackString()
                    else -> null
                }
            }
        }.getOrNull()?.takeIf { it.isNotBlank() }
    }

    /**
     * A relay's name, costs and transfer limit from its announce data as LXMF packs it: [legacy support,
     * timebase, node state, per-transfer limit KB, per-sync limit KB, [stamp cost, stamp cost
     * flexibility, peering cost], {PN_META_NAME: name}]. Other data leaves [announce] as it is.
     */
    private fun withRelayData(
        announce: AnnounceEntity,
        appData: ByteArray?,
    ): AnnounceEntity =
        runCatching {
            val fields = MessagePack.newDefaultUnpacker(appData).use { it.unpackValue() }.asArrayValue()
            val costs = fields[5].asArrayValue()
            val name = fields[6].asMapValue().map()[ValueFactory.newInteger(PN_META_NAME)]?.asRawValue()?.asString()
            announce.copy(
                peerName = name?.takeIf { it.isNotBlank() } ?: announce.peerName,
                propagationTransferLimitKb = fields[3].asNumberValue().toInt(),
                stampCost = costs[0].asNumberValue().toInt(),
                stampCostFlexibility = costs[1].asNumberValue().toInt(),
                peeringCost = costs[2].asNumberValue().toInt(),
            )
        }.getOrDefault(announce)

    private companion object {
        const val STATUS_DELIVERED = "delivered"

        /** The node type each announced aspect is shown as. */
        val ANNOUNCE_NODE_TYPES =
            mapOf("lxmf.delivery" to NodeType.PEER, "lxmf.propagation" to NodeType.PROPAGATION_NODE, "lxst.telephony" to NodeType.PHONE)

        /** The metadata key of a relay's name in its announce data. */
        const val PN_META_NAME = 0x01L

        /** Evidence is stored in pieces so that no row outgrows a cursor window. */
        const val EVIDENCE_CHUNK_BYTES = 256 * 1024
    }
}
