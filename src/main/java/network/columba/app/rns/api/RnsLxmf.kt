/*
 * Declares the LXMF messaging contract that a backend implements. Callers send content with send
 * methods that return Result of MessageReceipt, then follow delivery, transfer progress and
 * incoming messages through separate flows. Propagation calls read or change state that
 * propagationStateFlow also publishes. Failures arrive inside Result rather than as thrown
 * exceptions, except for the setters that return nothing.
 */
package network.columba.app.rns.api

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.emptyFlow
import network.columba.app.rns.api.model.DeliveryMethod
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.Destination
import network.columba.app.rns.api.model.IconAppearance
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.model.TransferProgressUpdate

/**
 * LXMF messaging domain sub-interface.
 */
interface RnsLxmf {
    // ── LXMF messaging ─────────────────────────────────────────────────────

    val propagationStateFlow: SharedFlow<PropagationState?>

    /**
     * Short form of sendLxmfMessageWithMethod with no delivery options. Image data, image format
     * and file attachments all default to null; each attachment pairs a String with its bytes.
     */
    suspend fun sendLxmfMessage(destinationHash: ByteArray, content: String, sourceIdentity: Identity, imageData: ByteArray? = null, imageFormat: String? = null, fileAttachments: List<Pair<String, ByteArray>>? = null): Result<MessageReceipt>

    /**
     * Delivery defaults to DIRECT with tryPropagationOnFail set to true. Every reply, icon,
     * extra-field and thread parameter is nullable and defaults to null, so callers pass only what
     * they need.
     */
    suspend fun sendLxmfMessageWithMethod(destinationHash: ByteArray, content: String, sourceIdentity: Identity, deliveryMethod: DeliveryMethod = DeliveryMethod.DIRECT, tryPropagationOnFail: Boolean = true, imageData: ByteArray? = null, imageFormat: String? = null, fileAttachments: List<Pair<String, ByteArray>>? = null, replyToMessageId: String? = null, replyQuotedContent: String? = null, iconAppearance: IconAppearance? = null, extraFields: Map<Int, Any>? = null, threadId: ByteArray? = null): Result<MessageReceipt>

    fun observeDeliveryStatus(): Flow<DeliveryStatusUpdate>

    /**
     * The default body returns emptyFlow, so an implementation that does not override it emits
     * nothing and completes at once instead of failing.
     */
    fun observeTransferProgress(): Flow<TransferProgressUpdate> = emptyFlow()

    fun observeMessages(): Flow<ReceivedMessage>

    // ── Identity and Destination ───────────────────────────────────────────

    suspend fun getLxmfDestination(): Result<Destination>

    suspend fun getLxmfIdentity(): Result<Identity>

    // ── Propagation ────────────────────────────────────────────────────────

    suspend fun getPropagationState(): Result<PropagationState>

    /**
     * Both parameters have defaults: a null key and a cap of 256 messages. The result is the
     * PropagationState after the request.
     */
    suspend fun requestMessagesFromPropagationNode(identityPrivateKey: ByteArray? = null, maxMessages: Int = 256): Result<PropagationState>

    suspend fun cancelMessageSync(): Result<Unit>

    /**
     * A successful Result may still hold null, so callers must handle both failure and an absent
     * node.
     */
    suspend fun getOutboundPropagationNode(): Result<String?>

    suspend fun setOutboundPropagationNode(destHash: ByteArray?): Result<Unit>

    /**
     * These two setters return nothing, so neither can report failure through a Result.
     */
    fun setConversationActive(active: Boolean)

    fun setIncomingMessageSizeLimit(limitKb: Int)

    // ── Reactions ──────────────────────────────────────────────────────────

    suspend fun sendReaction(destinationHash: ByteArray, targetMessageId: String, emoji: String, sourceIdentity: Identity): Result<MessageReceipt>

}
