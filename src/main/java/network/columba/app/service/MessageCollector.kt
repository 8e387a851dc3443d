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
import network.columba.app.notifications.NotificationHelper
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.DeliveryStatusUpdate

/**
 * Posts the notifications that the service process leaves to the app (of messages it stored but
 * did not notify, as while the UI is in the foreground), named after the sender's contact nickname
 * or announced name; a message for the conversation open on screen is marked read instead. It also
 * writes the router's news of own messages. Received messages are stored by the service alone
 * (ReticulumService).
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
            job = scope.launch { rnsLxmf.observeDeliveryStatus().collect(::onDeliveryStatus) }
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
                    // The open chat shows the message as it arrives: it is read there, and not notified.
                    if (pending.conversationHash == notificationHelper.activeConversationManager.activeConversation.value) {
                        conversationRepository.markConversationAsRead(pending.conversationHash)
                        continue
                    }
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
