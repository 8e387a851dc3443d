/*
 * Tests the relay list screen against a PropagationNodesViewModel on the fixture's stores. order()
 * reads the first emission of the stored, ordered preferred nodes and reduces it to hashes, and
 * each step waits for it to settle. One test reorders two nodes by dragging a handle. The other
 * adds an announced relay under a name the user chose and makes it active.
 */
package network.columba.app.ui.screens

import android.app.Application
import kotlinx.coroutines.flow.first
import androidx.compose.runtime.mutableStateOf
import network.columba.app.AppFixture
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.runBlocking
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.PropagationNodesViewModel
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PropagationNodesScreenTest {
    /**
     * Runs before the app property initializer below, which follows it in source order.
     */
    init {
        ComposeTestSupport.serveRoomInvalidation()
    }

    private val app = AppFixture()

    @After
    fun close() = app.close()

    private fun order() = runBlocking { app.preferredNodes.observeOrdered().first().map { it.destinationHash } }

    @Test
    fun aDragOnTheHandleReordersTheStoredNodes() {
        val vm = PropagationNodesViewModel(app.preferredNodes, app.announces, app.settings, app.propagation, app.identities)
        val alpha = "a1".repeat(16)
        val beta = "b2".repeat(16)
        // The screen stays out of composition until both nodes are stored, so its first layout
        // holds both rows.
        val shown = mutableStateOf(false)
        val ui = ComposeTestSupport { if (shown.value) PropagationNodesScreen(viewModel = vm) }
        vm.addByHash(alpha, "Alpha")
        // Waiting after each add fixes Alpha first and Beta second in storage.
        ui.waitUntil { order() == listOf(alpha) }
        vm.addByHash(beta, "Beta")
        ui.waitUntil { order() == listOf(alpha, beta) }
        shown.value = true
        // Both rows laid out, Beta below Alpha, before the drag measures the distance between them.
        ui.waitUntil { ui.shows("prop_node_handle_$beta") && ui.centerY("prop_node_handle_$beta") > ui.centerY("prop_node_handle_$alpha") }

        // The drag distance is the gap between the two handle centers. With Alpha at 100 and Beta
        // at 180, Alpha moves down 80 pixels onto Beta's slot.
        ui.drag("prop_node_handle_$alpha", ui.centerY("prop_node_handle_$beta") - ui.centerY("prop_node_handle_$alpha"))
        ui.waitUntil { order() == listOf(beta, alpha) }
    }

    @Test
    fun aRelayChosenByHandShowsTheNameTheUserGaveIt() {
        val vm = PropagationNodesViewModel(app.preferredNodes, app.announces, app.settings, app.propagation, app.identities)
        val relay = "c3".repeat(16)
        runBlocking { app.db.announceDao().upsertAnnounce(AnnounceEntity(relay, "Announced name", byteArrayOf(1), null, 1, 1L, "PROPAGATION_NODE")) }
        // The user's name Home differs from the announced name, so the header check below can tell
        // which one was used.
        vm.addByHash(relay, "Home")
        val ui = ComposeTestSupport { PropagationNodesScreen(viewModel = vm) }
        ui.waitUntil { ui.shows("prop_node_setactive_$relay") }

        ui.click("prop_node_setactive_$relay")
        // Active: its play button goes, and the header names it as the user did.
        ui.waitUntil { !ui.shows("prop_node_setactive_$relay") }
        assertFalse(ui.shows("Announced name"))
    }
}
