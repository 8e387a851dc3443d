package network.columba.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.ChatsViewModel
import network.columba.app.viewmodel.SharedTextViewModel
import network.columba.app.viewmodel.ViewModelTest
import network.columba.app.viewmodel.unimplemented
import network.columba.app.viewmodel.unusedInstance
import org.junit.Assert.assertEquals
import org.junit.Test

class ChatsScreenTest : ViewModelTest() {
    init {
        bindRoomInvalidationService()
    }

    @Test
    fun conversationShowsItsLastMessageAndOpensWithThePendingShare() {
        val conversations = conversationRepository()
        runBlocking { conversations.saveMessage(Message("m1", "alice", "see you at noon", 10, false, "delivered"), "Alice") }
        val core = unimplemented<RnsCore>()
        val telephony = object : RnsTelephony by unimplemented() {
            override val callState = MutableStateFlow<CallState>(CallState.Idle)
        }
        val contacts = contactRepository()
        val viewModel =
            ChatsViewModel(
                conversations, callHistoryRepository(), contacts, announceRepository(), blockedPeerRepository(), core, telephony,
                unusedInstance(), receivedLocationRepository(), IdentityResolutionManager(contacts, conversations, core),
                unusedInstance(), SavedStateHandle(),
            )
        val shared = SharedTextViewModel().apply { setPendingText("shared note") }
        val opened = mutableListOf<Pair<String, String>>()
        val screen =
            ComposeScreen {
                ChatsScreen(
                    onChatClick = { hash, name -> opened += hash to name },
                    onViewPeerDetails = {},
                    onCallHistoryClick = {},
                    onActiveCallHistoryClick = { _, _, _, _ -> },
                    onNewCall = {},
                    onScanQrCode = {},
                    onShowQrCode = {},
                    viewModel = viewModel,
                    sharedTextViewModel = shared,
                )
            }

        screen.waitUntil { screen.shows("see you at noon") }
        screen.click("Alice")

        assertEquals(listOf("alice" to "Alice"), opened)
        assertEquals("alice", shared.pendingSharedText.value?.destinationHash)
    }
}
