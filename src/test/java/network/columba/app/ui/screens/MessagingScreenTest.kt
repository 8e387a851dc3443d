package network.columba.app.ui.screens

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import network.columba.app.AppFixture
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.data.repository.Message
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.recording
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.MessageDetailViewModel
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.unusedInstance
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingScreenTest {
    @Test
    fun typedMessageIsSentShownAndTheComposerCleared() {
        val app = fixture()
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
        val peer = "ee".repeat(16)
        try {
            val ui =
                ComposeTestSupport {
                    MessagingScreen(
                        destinationHash = peer,
                        peerName = "Bob",
                        onBackClick = {},
                        onPeerClick = {},
                        onViewMessageDetails = {},
                        viewModel = messagingViewModel(app),
                    )
                }
            ui.waitUntil { ui.shows("No messages yet") }
            ui.type(0, "hello bob")
            ui.click("Send message")

            // Sent: shown in the list, and the composer is cleared (its placeholder shows again).
            ui.waitUntil { ui.shows("hello bob") && ui.shows("Type a message") }
            assertEquals(peer, (app.named("sendLxmfMessageWithMethod").single().args[0] as ByteArray).joinToString("") { "%02x".format(it) })
            assertEquals("direct", runBlocking { app.conversations.getMessage("07".repeat(32))?.deliveryMethod })
        } finally {
            app.close()
        }
    }

    @Test
    fun detailsOfAFailedSentMessageShowItsStatusMethodAndError() {
        val app = fixture()
        val failed = Message("m1", "ee".repeat(16), "lost words", 1_000L, isFromMe = true, status = "failed", deliveryMethod = "propagated", errorMessage = "relay unreachable")
        runBlocking { app.conversations.saveMessage(failed, "Bob") }
        try {
            // The bubble menu's popup does not settle under Robolectric, so the screen is opened as its route opens it.
            val ui = ComposeScreen { MessageDetailScreen("m1", onBackClick = {}, viewModel = MessageDetailViewModel(app.conversations)) }
            ui.waitUntil { ui.shows("Status failed") }
            assertTrue(ui.shows("Method propagated") && ui.shows("relay unreachable"))
        } finally {
            app.close()
        }
    }

    private fun fixture(): AppFixture {
        ComposeTestSupport.serveRoomInvalidation()
        return AppFixture().apply {
            answers["observeDeliveryStatus"] = { emptyFlow<Any>() }
            answers["observeTransferProgress"] = { emptyFlow<Any>() }
            answers["establishConversationLink"] = { Result.failure<Any>(IllegalStateException("no path")) }
        }
    }

    private fun messagingViewModel(app: AppFixture) =
        MessagingViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.conversations, app.announces, app.contacts,
            ActiveConversationManager(), app.settings, app.propagation, unusedInstance(), app.identities,
            ConversationLinkManager(app.rnsCore, PeerActivityRepository(app.db.peerActivityDao())),
            ReceivedLocationRepository(app.db.receivedLocationDao()), unusedInstance(), unusedInstance(), app.notificationHelper,
            recording(), MicrophoneAdmissionArbiter(), SavedStateHandle(),
        )
}
