/*
 * Drives the chats list screen in a JVM test, over a real ChatsViewModel and a conversation
 * repository seeded with one message from Alice before each test. chatsScreen builds the view
 * model once per test. Its telephony reports no call, and the core and one other dependency are
 * never called. Tests pass their own click callbacks to record which conversation or thread the
 * screen opens. Later messages are written straight to the repository, and each test waits for the
 * list to recompose before asserting.
 */
package network.columba.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.MutableStateFlow
import network.columba.app.data.repository.Message
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import network.columba.app.viewmodel.ChatsViewModel
import network.columba.app.viewmodel.SharedTextViewModel
import network.columba.app.viewmodel.ViewModelTest
import network.columba.app.viewmodel.unimplemented
import network.columba.app.viewmodel.unusedInstance
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class ChatsScreenTest : ViewModelTest() {
    /**
     * Property initializers and init blocks run in declaration order, so room invalidation is
     * bound before the conversations repository below is created.
     */
    init {
        bindRoomInvalidationService()
    }

    private val conversations = conversationRepository()

    /**
     * Alice's message has timestamp 10, so any message a test adds with timestamp 20 is newer and
     * sorts above it.
     */
    @Before
    fun saveAliceMessage() = runBlocking<Unit> {
        conversations.saveMessage(Message("m1", "alice", "see you at noon", 10, false, "delivered"), "Alice")
    }

    private fun chatsScreen(
        shared: SharedTextViewModel = SharedTextViewModel(),
        onChatClick: (String, String) -> Unit = { _, _ -> },
        onThreadClick: (String, String, String) -> Unit = { _, _, _ -> },
    ): ComposeScreen {
        // The core is never called by the chats list. It only has to exist for the view model and
        // the identity resolution manager.
        val core = unimplemented<RnsCore>()
        // The telephony delegates every member to a double that is never meant to be called,
        // except callState. Its fixed Idle state tells the screen that no call is active.
        val telephony = object : RnsTelephony by unimplemented() {
            override val callState = MutableStateFlow<CallState>(CallState.Idle)
        }
        val contacts = contactRepository()
        // One view model per screen. The same contacts and conversations instances also feed the
        // identity resolution manager, so both see the same data.
        val viewModel =
            ChatsViewModel(
                conversations, callHistoryRepository(), contacts, announceRepository(), blockedPeerRepository(), core, telephony,
                unusedInstance(), receivedLocationRepository(), IdentityResolutionManager(contacts, conversations, core),
                settingsRepository(), SavedStateHandle(),
            )
        return ComposeScreen {
            ChatsScreen(
                onChatClick = onChatClick,
                onThreadClick = onThreadClick,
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
    }

    @Test
    fun conversationShowsItsLastMessageAndOpensWithThePendingShare() {
        val shared = SharedTextViewModel().apply { setPendingText("shared note") }
        val opened = mutableListOf<Pair<String, String>>()
        // The pending share text is set before the screen composes, so the click must hand it to
        // the opened conversation.
        val screen = chatsScreen(shared, onChatClick = { hash, name -> opened += hash to name })

        screen.waitUntil { screen.shows("see you at noon") }
        screen.click("Alice")

        assertEquals(listOf("alice" to "Alice"), opened)
        // Opening the chat fills in the pending share's destination with the clicked
        // conversation's hash, "alice".
        assertEquals("alice", shared.pendingSharedText.value?.destinationHash)
        // A chat coming in while the list shows its top shows above the others.
        runBlocking { conversations.saveMessage(Message("m2", "dora", "hello", 20, false, "delivered"), "Dora") }
        screen.waitUntil { screen.showsInView("Dora") }
    }

    @Test
    fun theSearchFieldFiltersTheConversations() {
        runBlocking { conversations.saveMessage(Message("m2", "dora", "bring the map", 20, false, "delivered"), "Dora") }
        val screen = chatsScreen()
        // The field starts blank, which lists every conversation.
        screen.waitUntil { screen.shows("Alice") && screen.shows("Dora") }

        screen.type("Search conversations", "Dor")
        screen.waitUntil { screen.shows("Dora") && !screen.shows("Alice") }
    }

    @Test
    fun aStoredThreadShowsOnItsExpandedCardAndOpensTheConversationInIt() {
        // 32 hex characters, so hexToBytes gives a 16-byte thread id. The click callback is
        // expected to hand it back as the same hex string.
        val thread = "07".repeat(16)
        runBlocking {
            // Threads are off unless this setting is saved, and without it the card shows no
            // thread entry.
            settingsRepository().saveThreadsEnabled(true)
            conversations.createThread("alice", thread.hexToBytes())
            conversations.renameThread("alice", thread.hexToBytes(), "Trip plans")
        }
        val opened = mutableListOf<Triple<String, String, String>>()
        val screen = chatsScreen(onThreadClick = { hash, name, id -> opened += Triple(hash, name, id) })

        // The card's thread count reads one for the one stored thread. Expanding the card reveals
        // the thread by its renamed title.
        screen.waitUntil { screen.shows("Thread (1)") }
        screen.click("Thread (1)")
        screen.waitUntil { screen.shows("Trip plans") }
        screen.click("Trip plans")

        assertEquals(listOf(Triple("alice", "Alice", thread)), opened)
    }
}
