package network.columba.app.service

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.retryWhen
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.PeerIconDao
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.data.repository.Message
import network.columba.app.notifications.NotificationHelper
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.ReceivedMessage

/**
 * Stores every LXMF message that arrives through [RnsLxmf] in its conversation, named after the
 * sender's contact nickname or announced name, and notifies it once when it is new. It also posts
 * the notifications the service process left to the app (those of messages stored while the UI was
 * in the foreground).
 */
@Singleton
class MessageCollector
    @Inject
    constructor(
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val conversationRepository: ConversationRepository,
        private val announceRepository: AnnounceRepository,
        private val contactRepository: ContactRepository,
        private val identityRepository: IdentityRepository,
        private val notificationHelper: NotificationHelper,
        private val peerIconDao: PeerIconDao,
        internal val messageDao: MessageDao,
    ) {
        private var job: Job? = null
        private var notificationJob: Job? = null

        /** Starts collecting on [scope]; a second call does nothing. */
        fun startCollecting(scope: CoroutineScope) {
            if (job != null) return
            job =
                scope.launch {
                    launch { rnsLxmf.observeDeliveryStatus().collect(::onDeliveryStatus) }
                    rnsLxmf.observeMessages().collect(::onMessage)
                }
            notificationJob =
                scope.launch {
                    identityRepository.activeIdentity
                        .transformLatest { emitPendingNotificationCounts(this@MessageCollector, it) }
                        .retryWhen { cause, attempt -> retryNotificationObservation(cause, attempt) }
                        .collect(::notifyPending)
                }
        }

        fun stopCollecting() {
            job?.cancel()
            job = null
            notificationJob?.cancel()
            notificationJob = null
        }

        /** Posts each pending notification of [identityHash] that this process manages to claim. */
        internal suspend fun notifyPending(identityHash: String) {
            for (pending in messageDao.getPendingNotifications(identityHash)) {
                // The service may claim the same message at the same time; only one of us posts it.
                if (messageDao.claimNotification(pending.id, identityHash) != 1) continue
                try {
                    val peerName = peerNameFor(pending.conversationHash)
                    notificationHelper.notifyMessageReceived(pending.conversationHash, peerName, pending.content)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    // Not released: a release would change the count and bring the same failure back at once.
                    Log.w(TAG, "Notification of ${pending.id.take(16)} failed", e)
                }
            }
        }

        /** Stores [received]; a message stored already (a redelivery) is neither stored nor notified again. */
        internal suspend fun onMessage(received: ReceivedMessage) {
            try {
                // Messages that arrive before any identity exists have no conversation to go to.
                identityRepository.getActiveIdentitySync() ?: return
                val peerHash = received.sourceHash
                val peerName = peerNameFor(peerHash)
                val message =
                    Message(
                        id = received.messageHash,
                        destinationHash = peerHash,
                        content = received.content,
                        timestamp = received.timestamp,
                        isFromMe = false,
                        status = "delivered",
                        fieldsJson = received.fieldsJson,
                        receivedHopCount = received.receivedHopCount,
                        receivedInterface = received.receivedInterface,
                        receivedAt = System.currentTimeMillis(),
                    )
                if (conversationRepository.saveMessage(message, peerName)) {
                    notificationHelper.notifyMessageReceived(peerHash, peerName, received.content)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to store message ${received.messageHash.take(16)}", e)
            }
        }

        /** Writes the router's news of an own message (sent, delivered, failed) where its bubble reads it. */
        internal suspend fun onDeliveryStatus(update: DeliveryStatusUpdate) {
            try {
                identityRepository.getActiveIdentitySync() ?: return
                conversationRepository.updateMessageStatus(update.messageHash.lowercase(), update.status.name.lowercase())
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Failed to store the status of ${update.messageHash.take(16)}", e)
            }
        }

        private suspend fun peerNameFor(peerHash: String): String =
            contactRepository.getContact(peerHash)?.customNickname?.takeIf { it.isNotBlank() }
                ?: announceRepository.getAnnounce(peerHash)?.peerName?.takeIf { it.isNotBlank() }
                ?: peerHash.take(12)

        private companion object {
            const val TAG = "MessageCollector"
        }
    }
