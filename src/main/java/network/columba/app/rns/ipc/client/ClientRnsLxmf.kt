/*
 * Adapts the RnsLxmf API to the IRnsLxmf binder in remote, following the same pattern as the core
 * client. Each suspending call waits for the binder, passes a result callback, and reads the reply
 * Bundle into a Result. Message sends open a pipe from MessageAttachments, make the binder call,
 * and close the pipe in a finally block once the call returns. Propagation state is one hot flow
 * shared on scope, while delivery, progress and message observations build a new flow per call.
 * Two setters do not suspend and are handed to sendLater on scope.
 */
package network.columba.app.rns.ipc.client

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.shareIn
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.model.TransferProgressUpdate
import network.columba.app.rns.ipc.IRnsLxmf
import network.columba.app.rns.ipc.LxmfSendFields
import network.columba.app.rns.ipc.MessageAttachments
import network.columba.app.rns.ipc.callback.IRnsDeliveryStatusCallback
import network.columba.app.rns.ipc.callback.IRnsMessageCallback
import network.columba.app.rns.ipc.callback.IRnsPropagationStateCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback
import network.columba.app.rns.ipc.toBundle

/**
 * [RnsLxmf] over the binder of the service process. Attachments travel through a pipe; the
 * propagation state is shared on [scope] while collected.
 */
class ClientRnsLxmf(
    private val remote: StateFlow<IRnsLxmf?>,
    private val scope: CoroutineScope,
) : RnsLxmf {
    /**
     * The binder is awaited first, and then send and read run through awaitResult, as in the core
     * client.
     */
    private suspend fun <T> result(
        send: (IRnsLxmf, IRnsResultCallback) -> Unit,
        read: (Bundle) -> T,
    ): Result<T> {
        val lxmf = remote.awaitRemote()
        return awaitResult({ send(lxmf, it) }, read)
    }

    /**
     * Shared so that all collectors use one observer registration. WhileSubscribed starts it with
     * the first collector and stops it after the last one leaves. replay = 1 gives each new
     * collector the latest state at once, and that value is kept after a stop.
     */
    override val propagationStateFlow: SharedFlow<PropagationState?> =
        remote
            .observe<IRnsLxmf, IRnsPropagationStateCallback, PropagationState?>(
                callback = { producer ->
                    object : IRnsPropagationStateCallback.Stub() {
                        override fun onState(state: PropagationState?) {
                            // Unlike the other callbacks in these clients, a null state is
                            // forwarded, so collectors may see null.
                            producer.trySend(state)
                        }
                    }
                },
                register = IRnsLxmf::registerPropagationStateObserver,
                unregister = IRnsLxmf::unregisterPropagationStateObserver,
            ).shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)

    override suspend fun sendLxmfMessage(
        destinationHash: ByteArray,
        content: String,
        sourceIdentity: Identity,
        imageData: ByteArray?,
        imageFormat: String?,
        fileAttachments: List<Pair<String, ByteArray>>?,
    ): Result<MessageReceipt> {
        // The pipe carries image and file attachments and may be null, hence the safe-call close
        // below.
        val pipe = MessageAttachments(imageData, imageFormat, fileAttachments).openPipe()
        // The try covers the whole binder round trip. The pipe stays open until the call returns,
        // fails or is cancelled, and it is closed on each of those paths.
        return try {
            result({ lxmf, cb -> lxmf.sendLxmfMessage(destinationHash, content, sourceIdentity, pipe, cb) }) { it.receipt() }
        } finally {
            pipe?.close()
        }
    }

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
        // Optional send fields travel in one Bundle. Bundle keys are strings, so each Int key of
        // extraFields is turned into text: an entry 1 -> x is stored as "1" -> x under
        // EXTRA_FIELDS. A null extraFields writes no EXTRA_FIELDS entry.
        val fields =
            Bundle().apply {
                putString(LxmfSendFields.IMAGE_FORMAT, imageFormat)
                putByteArray(LxmfSendFields.THREAD_ID, threadId)
                extraFields?.let { extras -> putBundle(LxmfSendFields.EXTRA_FIELDS, extras.mapKeys { it.key.toString() }.toBundle()) }
            }
        // Only file attachments use the pipe here. imageData goes as its own binder argument
        // below, and imageFormat goes in fields.
        val pipe = MessageAttachments(null, null, fileAttachments).openPipe()
        return try {
            result({ lxmf, cb ->
                lxmf.sendLxmfMessageWithMethod(
                    destinationHash,
                    content,
                    sourceIdentity,
                    deliveryMethod,
                    tryPropagationOnFail,
                    pipe,
                    replyToMessageId,
                    replyQuotedContent,
                    iconAppearance,
                    fields,
                    imageData,
                    cb,
                )
            }) { it.receipt() }
        } finally {
            pipe?.close()
        }
    }

    /**
     * A new flow on each call; null updates are dropped. observeTransferProgress and
     * observeMessages below follow the same shape.
     */
    override fun observeDeliveryStatus(): Flow<DeliveryStatusUpdate> =
        remote.observe(
            callback = { producer ->
                object : IRnsDeliveryStatusCallback.Stub() {
                    override fun onStatus(update: DeliveryStatusUpdate?) {
                        update?.let(producer::trySend)
                    }
                }
            },
            register = IRnsLxmf::registerDeliveryStatusObserver,
            unregister = IRnsLxmf::unregisterDeliveryStatusObserver,
        )

    override fun observeTransferProgress(): Flow<TransferProgressUpdate> =
        remote.observe(
            callback = { producer ->
                object : IRnsTransferProgressCallback.Stub() {
                    override fun onProgress(update: TransferProgressUpdate?) {
                        update?.let(producer::trySend)
                    }
                }
            },
            register = IRnsLxmf::registerTransferProgressObserver,
            unregister = IRnsLxmf::unregisterTransferProgressObserver,
        )

    override fun observeMessages(): Flow<ReceivedMessage> =
        remote.observe(
            callback = { producer ->
                object : IRnsMessageCallback.Stub() {
                    override fun onMessage(message: ReceivedMessage?) {
                        message?.let(producer::trySend)
                    }
                }
            },
            register = IRnsLxmf::registerMessageObserver,
            unregister = IRnsLxmf::unregisterMessageObserver,
        )

    override suspend fun getLxmfDestination() =
        result({ lxmf, cb -> lxmf.getLxmfDestination(cb) }) { it.required<Destination>("destination") }

    override suspend fun getLxmfIdentity() = result({ lxmf, cb -> lxmf.getLxmfIdentity(cb) }) { it.required<Identity>("identity") }

    /**
     * state() requires a state entry in the reply.
     */
    override suspend fun getPropagationState() = result({ lxmf, cb -> lxmf.getPropagationState(cb) }) { it.state() }

    /**
     * Returns the propagation state from the reply, read the same way as in getPropagationState.
     */
    override suspend fun requestMessagesFromPropagationNode(
        identityPrivateKey: ByteArray?,
        maxMessages: Int,
    ) = result({ lxmf, cb -> lxmf.requestMessagesFromPropagationNode(identityPrivateKey, maxMessages, cb) }) { it.state() }

    /**
     * No value is read, so success gives Result<Unit>.
     */
    override suspend fun cancelMessageSync() = result({ lxmf, cb -> lxmf.cancelMessageSync(cb) }) { }

    /**
     * Uses awaitString instead of a Bundle reply, so runCatchingRns is what turns a failure into a
     * Result. A null string passes through as success.
     */
    override suspend fun getOutboundPropagationNode(): Result<String?> {
        val lxmf = remote.awaitRemote()
        return runCatchingRns { awaitString { lxmf.getOutboundPropagationNode(it) } }
    }

    /**
     * destHash may be null and is sent as is.
     */
    override suspend fun setOutboundPropagationNode(destHash: ByteArray?) =
        result({ lxmf, cb -> lxmf.setOutboundPropagationNode(destHash, cb) }) { }

    /**
     * Not suspending: the call is handed to sendLater on scope rather than waiting for the binder
     * here.
     */
    override fun setConversationActive(active: Boolean) = remote.sendLater(scope) { it.setConversationActive(active) }

    override fun setIncomingMessageSizeLimit(limitKb: Int) = remote.sendLater(scope) { it.setIncomingMessageSizeLimit(limitKb) }

    override suspend fun sendReaction(
        destinationHash: ByteArray,
        targetMessageId: String,
        emoji: String,
        sourceIdentity: Identity,
    ) = result({ lxmf, cb -> lxmf.sendReaction(destinationHash, targetMessageId, emoji, sourceIdentity, cb) }) { it.receipt() }

    /**
     * Shared by both send methods and sendReaction.
     */
    private fun Bundle.receipt(): MessageReceipt = required("receipt")

    private fun Bundle.state(): PropagationState = required("state")
}
