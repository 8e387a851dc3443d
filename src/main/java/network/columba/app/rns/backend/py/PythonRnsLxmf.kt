/*
 * Implements RnsLxmf on the Python LXMF router held by PythonRnsRuntime. An outgoing message has
 * its options collected into an integer-keyed field map, is checked against the running identity,
 * becomes an LXMessage handed to the router's handle_outbound, and Python callbacks then publish
 * its delivery state on a shared flow. While a conversation is active, a coroutine polls each new
 * send's transfer progress every 200 ms. Incoming messages come from runtime.incoming, where
 * isChat and the reaction property separate chat from reactions and telemetry. A propagation sync
 * emits a first state, then polls the router until it reports complete, idle or a failure.
 */
package network.columba.app.rns.backend.py

import com.chaquo.python.PyObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.DeliveryStatus
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.DestinationType
import network.columba.app.rns.api.model.Direction
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.model.TransferPhase
import network.columba.app.rns.api.model.TransferProgressUpdate
import network.columba.app.rns.api.util.toHex

/** LXMF field numbers the backend writes and reads. */
internal object LxmfField {
    const val TELEMETRY = 0x02
    const val TELEMETRY_STREAM = 0x03
    const val ICON_APPEARANCE = 0x04
    const val FILE_ATTACHMENTS = 0x05
    const val IMAGE = 0x06
    const val THREAD = 0x08
    const val COMMANDS = 0x09
    /**
     * APP_EXTENSIONS carries a nested string-keyed map, used here for reply quotes and reactions.
     */
    const val APP_EXTENSIONS = 0x10
    const val REPLY_HASH = 0x30
}

/**
 * A map that holds only "reply_quote" gives null here, so a reply still counts as a chat message.
 */
internal val IncomingLxmf.reaction: Map<*, *>? get() = (fields[LxmfField.APP_EXTENSIONS] as? Map<*, *>)?.takeIf { it["reaction_to"] != null }

/** Telemetry, telemetry requests and reactions travel as LXMF messages but are no chat messages. */
internal val IncomingLxmf.isChat: Boolean
    get() = reaction == null && !(content.isBlank() && fields.keys.any { it in setOf(LxmfField.TELEMETRY, LxmfField.TELEMETRY_STREAM, LxmfField.COMMANDS) })

/**
 * The list order is icon name, foreground, background, the same order iconFromField reads back.
 */
internal fun IconAppearance.toField(): List<String> = listOf(iconName, foregroundColor, backgroundColor)

/**
 * Anything but a three-element list, null included, gives null; elements pass through toString, so
 * non-string values arrive as their string forms.
 */
internal fun iconFromField(value: Any?): IconAppearance? =
    (value as? List<*>)?.takeIf { it.size == 3 }?.let { IconAppearance(it[0].toString(), it[1].toString(), it[2].toString()) }

/**
 * [RnsLxmf] over the Python LXMF router that [PythonRnsCore] starts: messages are LXMF.LXMessage
 * objects handed to the router, their fields a Python dict.
 */
class PythonRnsLxmf(
    private val runtime: PythonRnsRuntime,
) : RnsLxmf {
    /**
     * Turns an identity recalled from RNS into the destination object the LXMessage constructor
     * expects.
     */
    private val resolver = KotlinDestinationResolverBridge(runtime)
    /**
     * With no replay, an update emitted while nobody collects is lost; with collectors, it is lost
     * only once the 64 buffered updates are full, because publish uses tryEmit.
     */
    private val deliveryStatus = MutableSharedFlow<DeliveryStatusUpdate>(extraBufferCapacity = 64)
    private val transferProgress = MutableSharedFlow<TransferProgressUpdate>(extraBufferCapacity = 64)
    /**
     * Replay of one hands a new collector the latest propagation state, and nothing until the
     * first state has been emitted.
     */
    private val propagationState = MutableSharedFlow<PropagationState?>(replay = 1, extraBufferCapacity = 16)

    /**
     * Written by setConversationActive and read by send on the IO dispatcher, so it is volatile.
     */
    @Volatile private var conversationActive = false

    override val propagationStateFlow: SharedFlow<PropagationState?> = propagationState.asSharedFlow()

    /**
     * Forwards to sendLxmfMessageWithMethod and leaves its remaining parameters at their declared
     * defaults.
     */
    override suspend fun sendLxmfMessage(
        destinationHash: ByteArray,
        content: String,
        sourceIdentity: Identity,
        imageData: ByteArray?,
        imageFormat: String?,
        fileAttachments: List<Pair<String, ByteArray>>?,
    ): Result<MessageReceipt> =
        sendLxmfMessageWithMethod(destinationHash, content, sourceIdentity, imageData = imageData, imageFormat = imageFormat, fileAttachments = fileAttachments)

    override suspend fun sendLxmfMessageWithMethod(
        destinationHash: ByteArray,
        content: String,
        sourceIdentity: Identity,
        deliveryMethod: DeliveryMethod,
        tryPropagationOnFail: Boolean,
        imageData: ByteArray?,
        imageFormat: String?,
        fileAttachments: List<Pair<String, ByteArray>>?,
        replyToMessageId: String?,
        replyQuotedContent: String?,
        iconAppearance: IconAppearance?,
        extraFields: Map<Int, Any>?,
        threadId: ByteArray?,
    ): Result<MessageReceipt> {
        val fields =
            buildMap<Int, Any> {
                // The image is stored as [format, bytes], with an empty format string when none is
                // given.
                imageData?.let { put(LxmfField.IMAGE, listOf(imageFormat.orEmpty(), it)) }
                // Each attachment becomes a [name, bytes] pair inside one list.
                fileAttachments?.let { files -> put(LxmfField.FILE_ATTACHMENTS, files.map { (name, data) -> listOf(name, data) }) }
                replyToMessageId?.let { put(LxmfField.REPLY_HASH, it) }
                // A reply quote occupies APP_EXTENSIONS, the same key a reaction uses.
                replyQuotedContent?.let { put(LxmfField.APP_EXTENSIONS, mapOf("reply_quote" to it)) }
                iconAppearance?.let { put(LxmfField.ICON_APPEARANCE, it.toField()) }
                threadId?.let { put(LxmfField.THREAD, it) }
                // Extra fields go in last, so a key they share replaces the built one; passing
                // APP_EXTENSIONS, for example, drops the reply quote.
                extraFields?.let { putAll(it) }
            }
        return send(destinationHash, content, sourceIdentity, deliveryMethod, tryPropagationOnFail, fields)
    }

    /** Hands an LXMessage to the router; its delivery or failure comes on [observeDeliveryStatus]. */
    internal suspend fun send(
        destinationHash: ByteArray,
        content: String,
        sourceIdentity: Identity,
        method: DeliveryMethod,
        tryPropagationOnFail: Boolean,
        fields: Map<Int, Any>,
    ): Result<MessageReceipt> =
        withContext(Dispatchers.IO) {
            // Every exception, RnsException included, becomes a failed Result instead of
            // propagating.
            runCatching {
                val router = runtime.requireRouter()
                // The LXMessage source is always runtime.deliveryDestination, so only the running
                // identity may be named as sender.
                if (!sourceIdentity.hash.contentEquals(runtime.requireIdentity().bytes("hash"))) {
                    throw RnsException(RnsError.Generic("Source identity is not the running identity"))
                }
                val hash = destinationHash.toPyBytes()
                // When recall finds no identity, a path request is issued so a later attempt may
                // succeed, but this attempt still fails with IdentityNotFound.
                val identity =
                    runtime.rnsModule["Identity"]!!.callAttr("recall", hash) ?: run {
                        runtime.rnsModule["Transport"]!!.callAttr("request_path", hash)
                        throw RnsException(RnsError.IdentityNotFound(destinationHash.toHex()))
                    }
                // The delivery method is looked up on the LXMessage class by enum name, for
                // example DIRECT, so enum names must match those attributes.
                val lxm = runtime.lxmfModule["LXMessage"]!!
                // The constructor arguments are destination, source, content, an empty title, the
                // converted fields and the method.
                val message =
                    runtime.lxmfModule.callAttr(
                        "LXMessage",
                        resolver.resolve(identity),
                        runtime.deliveryDestination,
                        content,
                        "",
                        runtime.toPy(fields),
                        lxm[method.name],
                    )!!
                message.put("try_propagation_on_fail", tryPropagationOnFail)
                // Both callbacks are registered before the hand-off to the router, so an outcome
                // reached during or right after handle_outbound still triggers a callback.
                message.callAttr("register_delivery_callback", PyEventCallback(::onDelivered))
                message.callAttr("register_failed_callback", PyEventCallback { publish(it, DeliveryStatus.FAILED) })
                router.callAttr("handle_outbound", message)
                // The receipt, delivery updates and progress updates are all keyed on this message
                // hash.
                val messageHash = message.bytes("hash")
                // Progress is followed only if a conversation is active at send time; the
                // coroutine runs on runtime.scope and outlives this call.
                if (conversationActive) runtime.scope.launch { followTransfer(message, messageHash.toHex()) }
                MessageReceipt(messageHash, System.currentTimeMillis(), destinationHash)
            }
        }

    /**
     * A DELIVERED state reports DELIVERED; any other state reports PROPAGATED for a propagated
     * message and SENT for the rest.
     */
    private fun onDelivered(message: PyObject) {
        val lxm = runtime.lxmfModule["LXMessage"]!!
        val status =
            when (message["state"]!!.toInt()) {
                lxm["DELIVERED"]!!.toInt() -> DeliveryStatus.DELIVERED
                else -> if (message["method"]!!.toInt() == lxm["PROPAGATED"]!!.toInt()) DeliveryStatus.PROPAGATED else DeliveryStatus.SENT
            }
        publish(message, status)
    }

    private fun publish(
        message: PyObject,
        status: DeliveryStatus,
    ) {
        // tryEmit never suspends, so it can run inside a Python callback; when the buffer is full
        // it returns false and the update is dropped.
        deliveryStatus.tryEmit(DeliveryStatusUpdate(message.bytes("hash").toHex(), status, System.currentTimeMillis()))
    }

    /** Publishes the progress of a message sent as a resource until its transfer ends. */
    private suspend fun followTransfer(
        message: PyObject,
        hashHex: String,
    ) {
        // Holds the last published update so that an unchanged poll is not emitted again.
        var last: TransferProgressUpdate? = null
        while (true) {
            val state = message["state"]!!.toInt()
            // Representation 2 publishes and 1 stops at once; any other value, null included, lets
            // the state decide between stopping and waiting.
            when (outgoingTransferPollAction(message["representation"]?.toInt(), state)) {
                OutgoingTransferPollAction.STOP -> return
                OutgoingTransferPollAction.WAIT -> Unit
                OutgoingTransferPollAction.PUBLISH -> {
                    // Passing null for the representation leaves only the state list deciding, so
                    // states 4, 8, 253, 254 and 255 mark the update terminal; state 4 under
                    // representation 2 is published once with terminal true and the loop ends.
                    val terminal = outgoingTransferPollAction(null, state) == OutgoingTransferPollAction.STOP
                    // The message hash fills both of the first two fields.
                    val update = TransferProgressUpdate(hashHex, hashHex, outgoingTransferPhase(state), message["progress"]!!.toFloat(), terminal)
                    if (update != last) transferProgress.emit(update)
                    last = update
                    if (terminal) return
                }
            }
            delay(POLL_MS)
        }
    }

    override fun observeDeliveryStatus(): Flow<DeliveryStatusUpdate> = deliveryStatus.asSharedFlow()

    override fun observeTransferProgress(): Flow<TransferProgressUpdate> = transferProgress.asSharedFlow()

    override fun observeMessages(): Flow<ReceivedMessage> =
        runtime.incoming.filter { it.isChat }.map {
            // The hop count and next hop interface are asked of Transport when a collector maps
            // the message, not stored with it.
            ReceivedMessage(
                messageHash = it.messageHash,
                sourceHash = it.sourceHash,
                destinationHash = it.destinationHash,
                content = it.content,
                timestamp = it.timestamp,
                fieldsJson = fieldsToJson(it.fields),
                receivedHopCount = runtime.rnsModule["Transport"]!!.callAttr("hops_to", it.sourceHash.hexBytes())!!.toInt(),
                receivedInterface = runtime.rnsModule["Transport"]!!.callAttr("next_hop_interface", it.sourceHash.hexBytes())?.toString(),
                signatureValidated = it.signatureValidated,
                unverifiedReason = it.unverifiedReason,
                packed = it.packed,
            )
        }

    /**
     * Reads two hex characters per byte, so "0aff" gives the bytes 0x0a and 0xff; the input must
     * have an even length.
     */
    private fun String.hexBytes(): PyObject = chunked(2).map { it.toInt(16).toByte() }.toByteArray().toPyBytes()

    override suspend fun getLxmfDestination(): Result<Destination> =
        runCatching {
            // Before the delivery destination exists, this returns a failed Result with
            // BackendNotReady.
            val delivery = runtime.deliveryDestination ?: throw RnsException(RnsError.BackendNotReady)
            // The destination is reported as inbound and single, under app name "lxmf" with aspect
            // "delivery".
            Destination(delivery.bytes("hash"), runtime.toIdentity(runtime.requireIdentity()), Direction.IN, DestinationType.SINGLE, "lxmf", listOf("delivery"))
        }

    override suspend fun getLxmfIdentity(): Result<Identity> = runCatching { runtime.toIdentity(runtime.requireIdentity()) }

    override suspend fun getPropagationState(): Result<PropagationState> = runCatching { stateOf(runtime.requireRouter()) }

    override suspend fun requestMessagesFromPropagationNode(
        identityPrivateKey: ByteArray?,
        maxMessages: Int,
    ): Result<PropagationState> =
        withContext(Dispatchers.IO) {
            runCatching {
                val router = runtime.requireRouter()
                // Given private key bytes, the request runs as the identity built from them;
                // otherwise it runs as the running identity.
                val identity =
                    identityPrivateKey?.let { runtime.rnsModule["Identity"]!!.callAttr("from_bytes", it.toPyBytes()) } ?: runtime.requireIdentity()
                router.callAttr("request_messages_from_propagation_node", identity, maxMessages)
                // The first state is emitted before polling starts, so replaying collectors see it
                // even if polling ends at once.
                stateOf(router).also { first ->
                    propagationState.emit(first)
                    runtime.scope.launch { followPropagation(router, first) }
                }
            }
        }

    private suspend fun followPropagation(
        router: PyObject,
        first: PropagationState,
    ) {
        var last = first
        // Polling ends on complete (0x07), idle (0x00) or any state from 0xf0 up; the ending state
        // itself was emitted inside the loop. If the first state is already idle, no polling
        // happens.
        while (last.state != PR_COMPLETE && last.state != PR_IDLE && last.state < PR_FIRST_FAILURE) {
            delay(POLL_MS)
            val now = stateOf(router)
            if (now != last) propagationState.emit(now)
            last = now
        }
    }

    private fun stateOf(router: PyObject): PropagationState {
        val state = router["propagation_transfer_state"]!!.toInt()
        // An unknown state number gets the name "failed", so 0xf5 reads "failed"; a missing last
        // result counts as 0 messages.
        return PropagationState(
            state = state,
            stateName = PROPAGATION_STATE_NAMES[state] ?: "failed",
            progress = router["propagation_transfer_progress"]!!.toFloat(),
            messagesReceived = router["propagation_transfer_last_result"]?.toInt() ?: 0,
        )
    }

    override suspend fun cancelMessageSync(): Result<Unit> =
        runCatching {
            val router = runtime.requireRouter()
            router.callAttr("cancel_propagation_node_requests")
            // The state read after cancelling is emitted so that collectors see the sync stop.
            propagationState.emit(stateOf(router))
        }

    override suspend fun getOutboundPropagationNode(): Result<String?> =
        runCatching { runtime.requireRouter().callAttr("get_outbound_propagation_node")?.toJava(ByteArray::class.java)?.toHex() }

    override suspend fun setOutboundPropagationNode(destHash: ByteArray?): Result<Unit> =
        runCatching { runtime.requireRouter().callAttr("set_outbound_propagation_node", destHash?.toPyBytes()) }

    /** While a conversation is open its outgoing transfers report progress. */
    override fun setConversationActive(active: Boolean) {
        conversationActive = active
    }

    override fun setIncomingMessageSizeLimit(limitKb: Int) {
        // Does nothing before the router exists; the value goes to the router in kilobytes,
        // unconverted.
        runtime.router?.put("delivery_per_transfer_limit", limitKb)
    }

    /**
     * A reaction has empty content and a reaction_to map, so at the receiver the reaction property
     * is set and isChat is false; it goes direct, with propagation as fallback.
     */
    override suspend fun sendReaction(
        destinationHash: ByteArray,
        targetMessageId: String,
        emoji: String,
        sourceIdentity: Identity,
    ): Result<MessageReceipt> =
        send(
            destinationHash,
            content = "",
            sourceIdentity = sourceIdentity,
            method = DeliveryMethod.DIRECT,
            tryPropagationOnFail = true,
            fields = mapOf(LxmfField.APP_EXTENSIONS to mapOf("reaction_to" to targetMessageId, "emoji" to emoji)),
        )

    private companion object {
        const val POLL_MS = 200L
        const val PR_IDLE = 0x00
        const val PR_COMPLETE = 0x07
        // The lowest failure state; every propagation state number from here up counts as failed.
        const val PR_FIRST_FAILURE = 0xf0

        /** LXMF's propagation transfer states by number; an unknown number counts as "failed". */
        val PROPAGATION_STATE_NAMES =
            mapOf(
                0x00 to "idle",
                0x01 to "path_requested",
                0x02 to "link_establishing",
                0x03 to "link_established",
                0x04 to "request_sent",
                0x05 to "receiving",
                0x06 to "response_received",
                0x07 to "complete",
                0xf0 to "no_path",
                0xf1 to "no_link",
                0xf2 to "transfer_failed",
                0xf3 to "no_identity_received",
                0xf4 to "no_access",
            )
    }
}

/**
 * Decides per poll whether followTransfer publishes, keeps waiting or stops.
 */
internal fun outgoingTransferPollAction(representation: Int?, state: Int): OutgoingTransferPollAction =
    when {
        representation == 2 -> OutgoingTransferPollAction.PUBLISH
        representation == 1 -> OutgoingTransferPollAction.STOP
        state in setOf(4, 8, 253, 254, 255) -> OutgoingTransferPollAction.STOP
        else -> OutgoingTransferPollAction.WAIT
    }

/**
 * Only state 2 maps to TRANSFERRING; every other state, terminal states included, reports
 * PREPARING.
 */
internal fun outgoingTransferPhase(state: Int): TransferPhase =
    when (state) {
        2 -> TransferPhase.TRANSFERRING
        else -> TransferPhase.PREPARING
    }
