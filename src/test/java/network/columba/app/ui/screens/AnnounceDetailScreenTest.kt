/*
 * Drives AnnounceDetailScreen through ComposeTestSupport, with a real AnnounceStreamViewModel over
 * the AppFixture's database and repositories. One test checks that the start-chat button passes
 * the announce's hash and name to onStartChat. The other confirms a block with blackholing and
 * checks that the block row and the fixture's blackholeIdentity record both appear, even though
 * the view model is cleared as the screen closes.
 */
package network.columba.app.ui.screens

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import kotlinx.coroutines.flow.first
import network.columba.app.AppFixture
import network.columba.app.R
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.runBlocking
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.AnnounceStreamViewModel
import network.columba.app.viewmodel.unusedInstance
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AnnounceDetailScreenTest {
    init {
        // Sits above the app property because Kotlin runs init blocks and property initializers in
        // textual order, so this runs before AppFixture opens its database.
        ComposeTestSupport.serveRoomInvalidation()
    }

    private val app = AppFixture()

    /**
     * Closes the fixture after each test, so every test starts from fresh state.
     */
    @After
    fun close() = app.close()

    @Test
    fun aStoredAnnounceShowsItsDetailAndStartsAChat() {
        val bob = "ab".repeat(16)
        // The announce is stored before the screen is built, so the view model loads it by hash on
        // first read.
        runBlocking { app.db.announceDao().upsertAnnounce(AnnounceEntity(bob, "Bob", byteArrayOf(1), null, 2, 10, "PEER", aspect = "lxmf.delivery")) }
        val db = app.db
        // Built directly over the fixture's DAOs so blocking writes to the same database the test
        // later reads.
        val blocked = BlockedPeerRepository(db.blockedPeerDao(), db.localIdentityDao(), db.announceDao(), db.contactDao(), db.conversationDao())
        val viewModel =
            AnnounceStreamViewModel(
                app.rnsCore, app.announces, app.contacts, unusedInstance(), unusedInstance(), blocked,
                IdentityResolutionManager(app.contacts, app.conversations, app.rnsCore),
            )
        var chat: Pair<String, String>? = null
        // onStartChat records the hash and name it receives so the assertion can check them.
        val ui = ComposeTestSupport { AnnounceDetailScreen(bob, onBackClick = {}, onStartChat = { hash, name -> chat = hash to name }, viewModel = viewModel) }
        // The name showing means the view model has read the stored announce.
        ui.waitUntil { ui.shows("Bob") }
        ui.click(app.context.getString(R.string.announce_start_chat))
        assertEquals(bob to "Bob", chat)
    }

    @Test
    fun aConfirmedBlockIsStoredThoughTheScreenClosesAtOnce() {
        val bob = "ef".repeat(16)
        runBlocking { app.db.announceDao().upsertAnnounce(AnnounceEntity(bob, "Bob", byteArrayOf(1), null, 2, 10, "PEER")) }
        val db = app.db
        val blocked = BlockedPeerRepository(db.blockedPeerDao(), db.localIdentityDao(), db.announceDao(), db.contactDao(), db.conversationDao())
        // As navigation does, the screen's view model is cleared once the screen has closed (its entry popped).
        val store = ViewModelStore()
        val factory = viewModelFactory { initializer { AnnounceStreamViewModel(app.rnsCore, app.announces, app.contacts, unusedInstance(), unusedInstance(), blocked, unusedInstance()) } }
        val viewModel = ViewModelProvider.create(store, factory)[AnnounceStreamViewModel::class]
        // Going back clears the store, which calls the view model's onCleared as popping a
        // navigation entry would; the block must survive that.
        val ui = ComposeTestSupport { AnnounceDetailScreen(bob, onBackClick = store::clear, onStartChat = { _, _ -> }, viewModel = viewModel) }
        ui.waitUntil { ui.shows("Bob") }
        ui.click(app.context.getString(R.string.announce_block))
        // Ticks the option that also blackholes the peer's identity before confirming.
        ui.tick(app.context.getString(R.string.call_details_also_blackhole))
        ui.click(app.context.getString(R.string.chats_block_confirm))
        // Polls the block list kept under the identity hash "ab" repeated 16 times until it holds
        // this peer with blackholing on, and the fixture has recorded a blackholeIdentity call.
        ui.waitUntil {
            runBlocking { db.blockedPeerDao().observeBlockedPeers("ab".repeat(16)).first() }.any { it.peerHash == bob && it.isBlackholeEnabled } &&
                app.named("blackholeIdentity").isNotEmpty()
        }
    }
}
