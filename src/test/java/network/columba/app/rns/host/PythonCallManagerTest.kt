/*
 * Runs two Reticulum nodes, alice and bob, in one test process and places a real call between them
 * through the Python-backed telephony. node() builds each one from HostBackendModule, wiring a
 * backend, call coordinator, network transport and call manager. It then starts the stack in its
 * own temporary folder and waits for the telephone to open. The tests act on one side and wait on
 * the other side's callState flow, five seconds per step. The History recorder keeps each
 * lifecycle callback as a plain string, so the final assertions check both the order and the
 * outcome each side recorded.
 */
package network.columba.app.rns.host

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.util.Collections

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class PythonCallManagerTest {
    @get:Rule val folder = TemporaryFolder()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Call history rows; a [hold] keeps each attempt's write waiting until it completes. */
    private class History(private val hold: CompletableDeferred<Unit>?) : CallLifecycleRecorder {
        // The list is synchronized because the call manager calls the recorder from its own
        // coroutines while the test thread polls its size and reads it.
        val rows: MutableList<String> = Collections.synchronizedList(mutableListOf())

        // With a hold, this suspends before adding the direction, so the attempt row and every
        // later row are delayed until the test completes the deferred; without one it records at
        // once.
        override suspend fun onCallAttempted(callAttemptId: String, remoteIdentityHash: String, direction: String, profileCode: Int?, peerDisplayName: String?) {
            hold?.await()
            rows += direction
        }

        override suspend fun onCallRinging(callAttemptId: String) {
            rows += "ringing"
        }

        override suspend fun onCallConnected(callAttemptId: String) {
            rows += "connected"
        }

        override suspend fun onCallEnded(callAttemptId: String, outcome: String, failureReason: String?) {
            rows += outcome
        }
    }

    /**
     * Returns the backend and its history; the call manager is created for what it wires into the
     * backend and transport and is not kept. The name picks a separate storage folder, so two
     * nodes never share storage.
     */
    private fun node(name: String, hold: CompletableDeferred<Unit>? = null): Pair<ChaquopyRnsBackend, History> {
        val module = HostBackendModule
        val coordinator = module.provideCallCoordinator()
        val backend = module.provideChaquopyRnsBackend(context, coordinator)
        val history = History(hold)
        val settings = ServiceSettingsAccessor(context)
        val transport = module.providePythonNetworkTransport(backend)
        module.providePythonCallManager(context, backend, transport, history, coordinator, settings, CallsFromContactsGate(context, settings))
        runBlocking {
            // getOrThrow makes a failed start fail the test here, rather than as a timeout further
            // on.
            backend.core.initialize(ReticulumConfig(File(folder.root, name).path, emptyList())).getOrThrow()
            // The call manager opens the telephone once the stack is ready; a call before that finds no one.
            withTimeout(5_000) { while (transport.telephone == null) delay(20) }
        }
        return backend to history
    }

    @Test
    fun aCallRingsConnectsAndEndsOnBothSides() =
        runBlocking {
            val (alice, aliceHistory) = node("alice")
            val (bob, bobHistory) = node("bob")
            // Call states report identity hashes, while the call below is placed to the LXMF
            // destination hash.
            val aliceId = alice.lxmf.getLxmfIdentity().getOrThrow().hash.toHex()
            val bobId = bob.lxmf.getLxmfIdentity().getOrThrow().hash.toHex()
            // Bob can reach Alice only after her announce gives him a path, so the test waits for
            // hasPath before dialling.
            alice.core.triggerAutoAnnounce("Alice").getOrThrow()
            withTimeout(5_000) { while (!bob.core.hasPath(alice.lxmf.getLxmfDestination().getOrThrow().hash)) delay(20) }

            bob.telephony.initiateCall(alice.lxmf.getLxmfDestination().getOrThrow().hash.toHex()).getOrThrow()
            // The callee sees Incoming with the caller's identity and the caller sees Ringing with
            // the callee's; first() suspends until the state matches.
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Incoming(bobId) } }
            withTimeout(5_000) { bob.telephony.callState.first { it == CallState.Ringing(aliceId) } }
            alice.telephony.answerCall().getOrThrow()
            withTimeout(5_000) { bob.telephony.callState.first { it == CallState.Active(aliceId) } }
            bob.telephony.hangupCall().getOrThrow()
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Ended } }
            // History writes run apart from the state flow, so Ended can arrive before the last
            // row is added; the test waits for four rows on each side.
            withTimeout(5_000) { while (aliceHistory.rows.size < 4 || bobHistory.rows.size < 4) delay(20) }

            // Alice files the call as incoming and Bob as outgoing; the rows after that are the
            // same on both sides.
            assertEquals(listOf("incoming", "ringing", "connected", "completed"), aliceHistory.rows)
            assertEquals(listOf("outgoing", "ringing", "connected", "completed"), bobHistory.rows)
            listOf(alice, bob).forEach { it.core.shutdown() }
        }

    @Test
    fun aCallerHangingUpAsItRingsEndsTheIncomingCallAsMissed() =
        runBlocking {
            // Holding Alice's attempt write keeps her side from showing the incoming call while
            // Bob hangs up.
            val hold = CompletableDeferred<Unit>()
            val (alice, aliceHistory) = node("alice", hold)
            val (bob, _) = node("bob")
            val aliceAddress = alice.lxmf.getLxmfDestination().getOrThrow().hash
            alice.core.triggerAutoAnnounce("Alice").getOrThrow()
            withTimeout(5_000) { while (!bob.core.hasPath(aliceAddress)) delay(20) }

            bob.telephony.initiateCall(aliceAddress.toHex()).getOrThrow()
            withTimeout(5_000) { bob.telephony.callState.first { it is CallState.Ringing } }
            // Bob hangs up while Alice's side still writes the attempt, before it shows the call.
            bob.telephony.hangupCall().getOrThrow()
            withTimeout(5_000) { bob.telephony.callState.first { it == CallState.Ended } }
            // Released only after Bob's side reports Ended, which fixes the order of events this
            // test is about.
            hold.complete(Unit)
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Ended } }
            withTimeout(5_000) { while (aliceHistory.rows.size < 3) delay(20) }

            // The incoming attempt still gets its ringing row, and the call ends as missed rather
            // than completed.
            assertEquals(listOf("incoming", "ringing", "missed"), aliceHistory.rows)
            listOf(alice, bob).forEach { it.core.shutdown() }
        }
}
