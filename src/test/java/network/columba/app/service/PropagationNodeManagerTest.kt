/*
 * Checks that the propagation manager picks the first preferred relay the current network allows,
 * hands it to the backend as the outbound node, and syncs from it. A failed sync is recorded on
 * the node. Backend replies come from `app.answers`. The second test uses the test scheduler's
 * virtual clock to check that scheduled retrieval follows the stored interval.
 */
package network.columba.app.service

import android.app.Application
import network.columba.app.AppFixture
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PropagationNodeManagerTest {
    private val app = AppFixture()
    private val wifiNode = "aa".repeat(16)
    private val node = "bb".repeat(16)

    @After
    fun close() = app.close()

    @Test
    fun picksAnAllowedPreferredRelayAndSyncsFromIt() = runBlocking {
        // With no preferred nodes stored, a sync finds no relay.
        assertEquals(SyncResult.NoRelay, app.propagation.syncNow())
        app.preferredNodes.add(wifiNode, "WIFI_ONLY", "Home")
        app.preferredNodes.add(node, "ANY", "Hub")

        // Robolectric's network is not Wi-Fi, so the first node is passed over.
        assertEquals(RelayInfo(node, "Hub", isAutoSelected = true, hops = -1), app.propagation.selectBestRelay())
        assertEquals(node, app.propagation.currentRelay.value?.destinationHash)
        // Exactly one `setOutboundPropagationNode` call, with the hex hash as bytes starting 0xbb.
        assertEquals(0xbb.toByte(), (app.named("setOutboundPropagationNode").single().args.single() as ByteArray)[0])

        app.answers["requestMessagesFromPropagationNode"] = { Result.success(PropagationState(5, "receiving", 0.5f, 1)) }
        app.answers["getPropagationState"] = { Result.success(PropagationState(7, "complete", 1f, 3)) }
        // The result takes 3 from the state reported by `getPropagationState`, not the 1 from the
        // request reply.
        assertEquals(SyncResult.Success(3), app.propagation.syncNow())

        // A failed sync is recorded on the node, which then sits out its cooldown.
        app.answers["requestMessagesFromPropagationNode"] = { Result.success(PropagationState(0xf0, "no_path", 0f, 0)) }
        // This request reply is enough to turn the sync into an error.
        assertTrue(app.propagation.syncNow() is SyncResult.Error)
        // The failure is stored on the node as "pf:" followed by the state text.
        assertEquals("pf:no_path", app.preferredNodes.findByHash(node)?.lastFailureExplanation)
        // The Wi-Fi node is still not allowed and the other is cooling down, so no relay is
        // picked.
        assertEquals(null, app.propagation.selectBestRelay())
    }

    @Test
    fun retrievesFromTheRelayOnTheStoredInterval() = runBlocking {
        val retrievedAt = mutableListOf<Long>()
        // Records the virtual time of each retrieval request and reports a completed transfer.
        app.answers["requestMessagesFromPropagationNode"] = {
            retrievedAt += app.scope.testScheduler.currentTime
            Result.success(PropagationState(7, "complete", 1f, 0))
        }
        // Interval of 600 seconds, ten minutes.
        app.settings.saveRetrievalIntervalSeconds(600)
        app.propagation.setManualRelay(node)
        app.propagation.start()

        // Never synced before: the first retrieval is due at once, the next one an interval later.
        app.pump { retrievedAt.size == 1 }
        // Each pump step moves virtual time on by one minute until the second retrieval appears.
        app.pump {
            app.scope.testScheduler.advanceTimeBy(60_000)
            retrievedAt.size == 2
        }
        // The gap must be at least 590 seconds; the one-minute steps above can overshoot the exact
        // time.
        assertTrue(retrievedAt[1] - retrievedAt[0] >= 590_000)
    }
}
