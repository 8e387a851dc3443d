package network.columba.app.ui.screens

import android.app.Application
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.emptyFlow
import network.columba.app.AppFixture
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.recording
import network.columba.app.rns.api.model.MessageReceipt
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.unusedInstance
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MessagingScreenTest {
    @Test
    fun typedMessageIsSentShownAndTheComposerCleared() {
        ComposeTestSupport.serveRoomInvalidation()
        val app = AppFixture()
        app.answers["observeDeliveryStatus"] = { emptyFlow<Any>() }
        app.answers["observeTransferProgress"] = { emptyFlow<Any>() }
        app.answers["establishConversationLink"] = { Result.failure<Any>(IllegalStateException("no path")) }
        app.answers["sendLxmfMessageWithMethod"] = { Result.success(MessageReceipt(ByteArray(32) { 7 }, 1_000L, ByteArray(16))) }
        val viewModel =
            MessagingViewModel(
                app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.conversations, app.announces, app.contacts,
                ActiveConversationManager(), app.settings, app.propagation, unusedInstance(), app.identities,
                ConversationLinkManager(app.rnsCore, PeerActivityRepository(app.db.peerActivityDao())),
                ReceivedLocationRepository(app.db.receivedLocationDao()), unusedInstance(), unusedInstance(), app.notificationHelper,
                recording(), MicrophoneAdmissionArbiter(), SavedStateHandle(),
            )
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
                        onUpdatePyxisPackage = {},
                        viewModel = viewModel,
                    )
                }
            ui.waitUntil { ui.shows("No messages yet") }
            ui.type(0, "hello bob")
            ui.click("Send message")

            // Sent: shown in the list, and the composer is cleared (its placeholder shows again).
            ui.waitUntil { ui.shows("hello bob") && ui.shows("Type a message") }
            assertEquals(peer, (app.named("sendLxmfMessageWithMethod").single().args[0] as ByteArray).joinToString("") { "%02x".format(it) })
        } finally {
            app.close()
        }
    }
}
