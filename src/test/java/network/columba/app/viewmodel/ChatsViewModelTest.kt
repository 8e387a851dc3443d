/*
 * Tests ChatsViewModel over a real conversation repository. The first test covers the unread,
 * delete and block actions on the chat list; the second covers the thread sheet built for one
 * peer's card. chatsViewModel wires a telephony object whose call state stays Idle, and an RnsCore
 * that is unimplemented unless the test passes one that records blocks. Repository writes and view
 * model reactions land asynchronously, so assertions wait on flows until the expected state
 * appears.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.SavedStateHandle
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.Message
import network.columba.app.data.util.HashUtils
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.model.ThreadMainRowUi
import network.columba.app.ui.model.ThreadRowUi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ChatsViewModelTest : ViewModelTest() {
    /**
     * The same contacts repository goes to both the view model and the IdentityResolutionManager,
     * which also gets the conversations and core.
     */
    private fun chatsViewModel(
        conversations: ConversationRepository,
        core: RnsCore = unimplemented(),
    ): ChatsViewModel {
        val telephony = object : RnsTelephony by unimplemented() {
            override val callState = MutableStateFlow<CallState>(CallState.Idle)
        }
        val contacts = contactRepository()
        return ChatsViewModel(
            conversations, callHistoryRepository(), contacts, announceRepository(), blockedPeerRepository(), core, telephony,
            unusedInstance(), receivedLocationRepository(), IdentityResolutionManager(contacts, conversations, core),
            settingsRepository(), SavedStateHandle(),
        )
    }

    @Test
    fun chatsAreMarkedUnreadDeletedAndBlocked() = runBlocking {
        val conversations = conversationRepository()
        // Only Alice's message carries key bytes (1, 2). Blocking later turns these into the
        // identity hash to block.
        conversations.saveMessage(Message("m1", "alice", "hi", 10, false, "delivered"), "Alice", byteArrayOf(1, 2))
        conversations.saveMessage(Message("m2", "bob", "yo", 20, false, "delivered"), "Bob")
        // Marked read first, so the unread count of 1 checked below comes from markAsUnread and
        // not from the stored message.
        conversations.markConversationAsRead("alice")
        // A thread-safe list, because blockDestination may run in a coroutine other than the
        // test's.
        val stackBlocks = CopyOnWriteArrayList<String>()
        val core = object : RnsCore by unimplemented() {
            override suspend fun blockDestination(destHashHex: String) = Result.success(Unit).also { stackBlocks += destHashHex }
        }
        val viewModel = chatsViewModel(conversations, core)

        viewModel.markAsUnread("alice")
        // Waits until markAsUnread shows an unread count of 1, then takes Alice's row, which
        // blockPeer needs.
        val alice = viewModel.chatsState.first { state -> state.conversations.any { it.peerHash == "alice" && it.unreadCount == 1 } }
            .conversations.single { it.peerHash == "alice" }
        viewModel.deleteConversation("bob")
        viewModel.blockPeer(alice, blackholeEnabled = false)

        // Deleting Bob and blocking Alice must leave an empty list once loading is done.
        assertEquals(emptyList<Any>(), viewModel.chatsState.first { !it.isLoading && it.conversations.isEmpty() }.conversations)
        // The identity hash computed from Alice's saved key bytes must now read as blocked.
        assertTrue(blockedPeerRepository().isIdentityBlockedFlow(HashUtils.computeIdentityHash(byteArrayOf(1, 2))).first())
        // The stack-level block happens asynchronously, so it is polled for. It must be exactly
        // one call, with peer hash "alice".
        withTimeout(5_000) { while (stackBlocks.isEmpty()) delay(10) }
        assertEquals(listOf("alice"), stackBlocks)
    }

    @Test
    fun cardThreadsKeepTheMainTimelineApartAndSplitActiveFromDormantThreads() = runBlocking {
        val conversations = conversationRepository()
        // Two 16-byte thread ids as hex. old gets two messages and fresh is created empty.
        val (old, fresh) = listOf("05".repeat(16), "06".repeat(16))
        conversations.saveMessage(Message("m1", "alice", "main hello", 10, false, "delivered"), "Alice")
        conversations.saveMessage(Message("m2", "alice", "trip plans", 20, false, "delivered", threadId = old.hexToBytes()), "Alice")
        conversations.saveMessage(Message("m3", "alice", "booked", 30, false, "delivered", threadId = old.hexToBytes()), "Alice")
        conversations.createThread("alice", fresh.hexToBytes())

        // Waits until the sheet counts both threads.
        val sheet = chatsViewModel(conversations).cardThreads("alice").first { it?.sheetState?.totalThreadCount == 2 }!!.sheetState

        // The main timeline holds only the message without a threadId: preview "main hello", time
        // 10, count 1.
        assertEquals(ThreadMainRowUi("main hello", 10, 1), sheet.main)
        // Last activity long ago makes the thread dormant; the fresh, empty one is active.
        assertEquals(listOf(ThreadRowUi(old, "trip plans", "trip plans", "booked", 30, 2)), sheet.dormant)
        assertEquals(listOf(fresh to ""), sheet.active.map { it.threadIdHex to it.preview })
    }
}
