/*
 * Binder server for the LXMF API. Each one-shot call runs on scope through launchAnswer, unwraps
 * the Result from impl with getOrThrow, and packs the value into a reply Bundle under a fixed key.
 * Any thrown error is sent to the callback as an RnsError. Four ObserverHubs stream messages,
 * delivery status, transfer progress and propagation state to registered callbacks. The two
 * setters at the end call impl directly and give no reply.
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import android.os.ParcelFileDescriptor
import kotlinx.coroutines.CoroutineScope
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.DeliveryStatusUpdate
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
import network.columba.app.rns.ipc.callback.IRnsStringCallback
import network.columba.app.rns.ipc.callback.IRnsTransferProgressCallback
import network.columba.app.rns.ipc.toMap

/**
 * Serves [impl] to other processes as [IRnsLxmf]. The binder arguments follow RnsLxmf's
 * parameters in order: the leading byte array is the destination hash and the first string the
 * message content (or the reacted-to message id).
 */
class ServerRnsLxmf(
    val impl: RnsLxmf,
    private val scope: CoroutineScope,
) : IRnsLxmf.Stub() {
    /**
     * Each hub keeps one collection of its impl flow per registered callback binder. Registering
     * the same callback again replaces the earlier collection.
     */
    private val messageHub =
        ObserverHub<ReceivedMessage, IRnsMessageCallback>(scope, impl::observeMessages, IRnsMessageCallback::asBinder) { cb, v ->
            cb.onMessage(v)
        }
    private val deliveryStatusHub =
        ObserverHub<DeliveryStatusUpdate, IRnsDeliveryStatusCallback>(
            scope,
            impl::observeDeliveryStatus,
            IRnsDeliveryStatusCallback::asBinder,
        ) { cb, v -> cb.onStatus(v) }
    private val transferProgressHub =
        ObserverHub<TransferProgressUpdate, IRnsTransferProgressCallback>(
            scope,
            impl::observeTransferProgress,
            IRnsTransferProgressCallback::asBinder,
        ) { cb, v -> cb.onProgress(v) }
    /**
     * Delivers null states too, since the hub's element type is nullable.
     */
    private val propagationStateHub =
        ObserverHub<PropagationState?, IRnsPropagationStateCallback>(
            scope,
            { impl.propagationStateFlow },
            IRnsPropagationStateCallback::asBinder,
        ) { cb, v -> cb.onState(v) }

    /**
     * messageBytes goes to destinationHash and destination to content; the optional attachment
     * descriptor supplies the image data, image format and file attachments.
     */
    override fun sendLxmfMessage(
        messageBytes: ByteArray,
        destination: String,
        identity: Identity,
        attachment: ParcelFileDescriptor?,
        callback: IRnsResultCallback,
    ) {
        // The binder thread returns at once. A failure in reading the attachment, in sending, or
        // in getOrThrow reaches callback as an RnsError, and success replies with the receipt
        // Bundle.
        scope.launchAnswer(callback) {
            val attachments = MessageAttachments.read(attachment)
            impl
                .sendLxmfMessage(
                    destinationHash = messageBytes,
                    content = destination,
                    sourceIdentity = identity,
                    imageData = attachments.imageData,
                    imageFormat = attachments.imageFormat,
                    fileAttachments = attachments.files,
                ).getOrThrow()
                .toReceiptBundle()
        }
    }

    /**
     * Unlike sendLxmfMessage, only the file attachments come from the descriptor; image data
     * arrives directly and its format comes from fields. title is passed as replyToMessageId and
     * content as replyQuotedContent.
     */
    override fun sendLxmfMessageWithMethod(
        messageBytes: ByteArray,
        destination: String,
        identity: Identity,
        deliveryMethod: DeliveryMethod,
        tryPropagationOnFail: Boolean,
        attachment: ParcelFileDescriptor?,
        title: String?,
        content: String?,
        iconAppearance: IconAppearance?,
        fields: Bundle?,
        imageData: ByteArray?,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) {
            // Set before any read, because a Bundle that came over binder unparcels lazily, and
            // nested parcelables need this module's class loader to be found.
            fields?.classLoader = IRnsLxmf::class.java.classLoader
            // Extra field keys arrive as strings and are turned into Ints, for example "7" becomes
            // 7. A key that is not a number throws NumberFormatException, and launchAnswer reports
            // it to callback. A null fields Bundle makes the image format, extra fields and thread
            // id all null.
            impl
                .sendLxmfMessageWithMethod(
                    destinationHash = messageBytes,
                    content = destination,
                    sourceIdentity = identity,
                    deliveryMethod = deliveryMethod,
                    tryPropagationOnFail = tryPropagationOnFail,
                    imageData = imageData,
                    imageFormat = fields?.getString(LxmfSendFields.IMAGE_FORMAT),
                    fileAttachments = MessageAttachments.read(attachment).files,
                    replyToMessageId = title,
                    replyQuotedContent = content,
                    iconAppearance = iconAppearance,
                    extraFields = fields?.getBundle(LxmfSendFields.EXTRA_FIELDS)?.toMap()?.mapKeys { it.key.toInt() },
                    threadId = fields?.getByteArray(LxmfSendFields.THREAD_ID),
                ).getOrThrow()
                .toReceiptBundle()
        }
    }

    /**
     * Arguments go to impl.sendReaction in the same positions, and the reply is the receipt
     * Bundle, as for a message.
     */
    override fun sendReaction(
        emojiMessageBytes: ByteArray,
        destination: String,
        emoji: String,
        identity: Identity,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) {
            impl.sendReaction(emojiMessageBytes, destination, emoji, identity).getOrThrow().toReceiptBundle()
        }
    }

    override fun registerMessageObserver(callback: IRnsMessageCallback) = messageHub.register(callback)

    override fun unregisterMessageObserver(callback: IRnsMessageCallback) = messageHub.unregister(callback)

    override fun registerDeliveryStatusObserver(callback: IRnsDeliveryStatusCallback) = deliveryStatusHub.register(callback)

    override fun unregisterDeliveryStatusObserver(callback: IRnsDeliveryStatusCallback) = deliveryStatusHub.unregister(callback)

    override fun registerTransferProgressObserver(callback: IRnsTransferProgressCallback) = transferProgressHub.register(callback)

    override fun unregisterTransferProgressObserver(callback: IRnsTransferProgressCallback) = transferProgressHub.unregister(callback)

    /**
     * The reply carries the identity parcelable under "identity".
     */
    override fun getLxmfIdentity(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) {
            Bundle().apply { putParcelable("identity", impl.getLxmfIdentity().getOrThrow()) }
        }
    }

    /**
     * The reply carries the destination parcelable under "destination".
     */
    override fun getLxmfDestination(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) {
            Bundle().apply { putParcelable("destination", impl.getLxmfDestination().getOrThrow()) }
        }
    }

    /**
     * A null hash is passed on unchanged; success replies with an empty Bundle through
     * bundleOrThrow.
     */
    override fun setOutboundPropagationNode(
        destinationHash: ByteArray?,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) { impl.setOutboundPropagationNode(destinationHash).bundleOrThrow() }
    }

    /**
     * Answers through a string callback, so a null node value reaches the caller as null, not as
     * an error.
     */
    override fun getOutboundPropagationNode(callback: IRnsStringCallback) {
        scope.launchAnswer(callback) { impl.getOutboundPropagationNode().getOrThrow() }
    }

    /**
     * The reply is the resulting PropagationState under "state".
     */
    override fun requestMessagesFromPropagationNode(
        destinationHash: ByteArray?,
        maxMessages: Int,
        callback: IRnsResultCallback,
    ) {
        scope.launchAnswer(callback) {
            impl.requestMessagesFromPropagationNode(destinationHash, maxMessages).getOrThrow().toStateBundle()
        }
    }

    override fun getPropagationState(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) { impl.getPropagationState().getOrThrow().toStateBundle() }
    }

    override fun cancelMessageSync(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) { impl.cancelMessageSync().bundleOrThrow() }
    }

    override fun registerPropagationStateObserver(callback: IRnsPropagationStateCallback) = propagationStateHub.register(callback)

    override fun unregisterPropagationStateObserver(callback: IRnsPropagationStateCallback) = propagationStateHub.unregister(callback)

    /**
     * Runs synchronously on the binder thread with no callback, so the caller learns nothing of
     * success or failure.
     */
    override fun setConversationActive(active: Boolean) = impl.setConversationActive(active)

    override fun setIncomingMessageSizeLimit(limitKb: Int) = impl.setIncomingMessageSizeLimit(limitKb)

    /**
     * Shared by the request and get calls so both reply with the same "state" key.
     */
    private fun PropagationState.toStateBundle() = Bundle().apply { putParcelable("state", this@toStateBundle) }
}

/** The reply Bundle of a send: the receipt under "receipt". */
internal fun MessageReceipt.toReceiptBundle(): Bundle = Bundle().apply { putParcelable("receipt", this@toReceiptBundle) }
