/*
 * Checks how the message collector handles messages and delivery proofs. Messages are written
 * first by `ServicePersistenceManager`, as the background service would, and `startCollecting`
 * then picks them up. Notifications are checked through the shadow `NotificationManager`. A
 * message that is open on screen is marked read and not notified. A message the service already
 * claimed is not notified twice. A delivery proof marks the stored outgoing message delivered,
 * even when the proof arrives before the message is saved.
 */
package network.columba.app.service

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.model.DeliveryStatus
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.rns.host.persistence.ServicePersistenceManager
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessageCollectorTest {
    private val app = AppFixture()

    @After
    fun close() = app.close()

    @Test
    fun aMessageTheServiceStoresForTheOpenConversationIsReadAndNotNotified() = runBlocking {
        val peer = "ee".repeat(16)
        // Marks the peer's conversation as the one on screen before the message arrives.
        app.notificationHelper.activeConversationManager.setActive(peer)
        ServicePersistenceManager(app.db).persistReceivedMessage(ReceivedMessage("m1", peer, "cd".repeat(16), "hello", 5, null, 2, "Hub"))

        app.messageCollector.startCollecting(app.scope)

        // Unread count 0 shows the message was marked read on arrival.
        app.pump { runBlocking { app.conversations.conversations.first().single().unreadCount == 0 } }
        val manager = app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
    }

    @Test
    fun messagesTheServiceLeftAreNotifiedOnceUnlessClaimedAlready() = runBlocking {
        // Both messages go to the same local hash ("cd" repeated), which is not the `me` hash used
        // for claims and pending counts below.
        val persistence = ServicePersistenceManager(app.db)
        val me = "ab".repeat(16)
        persistence.persistReceivedMessage(ReceivedMessage("m1", "ee".repeat(16), "cd".repeat(16), "hello", 5, null, 2, "Hub"))
        persistence.persistReceivedMessage(ReceivedMessage("m2", "ff".repeat(16), "cd".repeat(16), "hi", 6, null, 2, "Hub"))
        // The service posted m2 itself.
        assertTrue(persistence.claimNotification("m2", me))
        app.messageCollector.startCollecting(app.scope)

        val manager = app.context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val pending = app.db.messageDao().observePendingNotificationCount(me)
        // Waits for a posted notification and for the pending-notification count for `me` to reach
        // zero.
        app.pump { shadowOf(manager).allNotifications.isNotEmpty() && runBlocking { pending.first() } == 0 }
        // Runs the remaining tasks due now, so no later post can slip in after the assertion.
        app.scope.testScheduler.runCurrent()
        // Exactly one active notification, tagged for m1's sender; m2's sender got none.
        assertEquals(listOf(MessageNotificationBridge.tag("ee".repeat(16))), shadowOf(manager).activeNotifications.map { it.tag })
    }

    @Test
    fun aDeliveryProofMarksTheSentMessageDelivered() = runBlocking {
        val peer = "ee".repeat(16)
        // Stored with a lowercase hex id and status "pending".
        app.conversations.saveMessage(Message("aa".repeat(16), peer, "hi", 1, isFromMe = true, status = "pending"), "Peer")
        app.messageCollector.startCollecting(app.scope)
        // Waits until the collector subscribes to the status flow before emitting, so the update
        // is not missed.
        app.pump { app.statuses.subscriptionCount.value == 1 }
        // The proof names the id in uppercase, yet it must match the lowercase stored message.
        app.statuses.emit(DeliveryStatusUpdate("AA".repeat(16), DeliveryStatus.DELIVERED, 2))
        app.pump { runBlocking { app.conversations.getMessages(peer).first().single().status == "delivered" } }
    }

    @Test
    fun aDeliveryProofHeardBeforeTheSentMessageIsStoredMarksItDelivered() = runBlocking {
        val peer = "ee".repeat(16)
        // The router may answer before the send returns and the message is stored as pending.
        app.messageCollector.onDeliveryStatus(DeliveryStatusUpdate("AA".repeat(16), DeliveryStatus.DELIVERED, 2))
        app.conversations.saveMessage(Message("aa".repeat(16), peer, "hi", 1, isFromMe = true, status = "pending"), "Peer")
        // Saved as pending, read back as delivered: the early proof was kept and applied on save.
        assertEquals("delivered", app.conversations.getMessages(peer).first().single().status)
    }
}
