/*
 * Runs a real voice call between two in-process nodes, Alice and Bob, and drives Bob's side
 * through CallViewModel. Each node is built through HostBackendModule in its own temporary
 * directory. The steps must run in order: Alice announces, Bob waits for a path and dials, both
 * sides ring, Alice answers, Bob mutes and hangs up. The MicrophoneAdmissionArbiter is shared with
 * the CallMicrophoneAdmissionCoordinator, so the test can see the call take the microphone while
 * ringing and release it at the end. Every wait is bounded to 5 seconds.
 */
package network.columba.app.viewmodel

import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.audio.CallMicrophoneAdmissionCoordinator
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.HostBackendModule
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class CallViewModelTest : ViewModelTest() {
    /**
     * Gives each node its own storage directory under a folder that is removed after the test.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * A recorder that discards every lifecycle event, so the call manager can report attempts,
     * ringing, connection and end without any history store.
     */
    private val history =
        object : CallLifecycleRecorder {
            override suspend fun onCallAttempted(callAttemptId: String, remoteIdentityHash: String, direction: String, profileCode: Int?, peerDisplayName: String?) = Unit

            override suspend fun onCallRinging(callAttemptId: String) = Unit

            override suspend fun onCallConnected(callAttemptId: String) = Unit

            override suspend fun onCallEnded(callAttemptId: String, outcome: String, failureReason: String?) = Unit
        }

    /**
     * The call coordinator, backend, transport and call manager are all built around the same
     * coordinator and backend. The core is then initialised with a path under folder/name and an
     * empty list.
     */
    private fun node(name: String): ChaquopyRnsBackend {
        val module = HostBackendModule
        val coordinator = module.provideCallCoordinator()
        val backend = module.provideChaquopyRnsBackend(context, coordinator)
        val settings = ServiceSettingsAccessor(context)
        val transport = module.providePythonNetworkTransport(backend)
        // Its return value is not kept. The wait below depends on it opening the transport's
        // telephone.
        module.providePythonCallManager(context, backend, transport, history, coordinator, settings, CallsFromContactsGate(context, settings))
        runBlocking {
            backend.core.initialize(ReticulumConfig(File(folder.root, name).path, emptyList())).getOrThrow()
            // The call manager opens the telephone once the stack is ready; a call before that finds no one.
            withTimeout(5_000) { while (transport.telephone == null) delay(20) }
        }
        return backend
    }

    @Test
    fun callPlacedByHashRingsConnectsMutesAndHangsUpHoldingTheMicrophone() =
        runBlocking {
            val alice = node("alice")
            val bob = node("bob")
            // CallState reports the remote peer by Alice's identity hash, but Bob dials her LXMF
            // destination hash and needs a path to it.
            val aliceId = alice.lxmf.getLxmfIdentity().getOrThrow().hash.toHex()
            val aliceDestination = alice.lxmf.getLxmfDestination().getOrThrow().hash
            alice.core.triggerAutoAnnounce("Alice").getOrThrow()
            // Bob cannot route to Alice until her announce reaches him. The path is polled every
            // 20 ms.
            withTimeout(5_000) { while (!bob.core.hasPath(aliceDestination)) delay(20) }
            // Scope for the admission coordinator. It is cancelled at the end so its coroutines do
            // not outlive the test.
            val appScope = CoroutineScope(Dispatchers.Default)
            val arbiter = MicrophoneAdmissionArbiter()
            val viewModel =
                CallViewModel(contactRepository(), announceRepository(), bob.telephony, CallMicrophoneAdmissionCoordinator(arbiter, bob.telephony, appScope))

            // Dials by the destination hash as hex, while the ringing state names Alice's identity
            // hash.
            viewModel.initiateCall(aliceDestination.toHex())
            withTimeout(5_000) { viewModel.callState.first { it == CallState.Ringing(aliceId) } }
            // The microphone goes to the call while it is still ringing, before Alice answers.
            withTimeout(5_000) { arbiter.owner.first { it == MicrophoneAdmissionArbiter.Owner.CALL } }
            // Alice's side rings after its history write and contacts check, later than Bob hears it ring.
            withTimeout(5_000) { alice.telephony.callState.first { it is CallState.Incoming } }
            alice.telephony.answerCall().getOrThrow()
            withTimeout(5_000) { viewModel.callState.first { it == CallState.Active(aliceId) } }
            viewModel.toggleMute()
            withTimeout(5_000) { viewModel.isMuted.first { it } }
            // Bob's hang-up must reach Alice as Ended.
            viewModel.endCall()
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Ended } }
            // Ending the call gives the microphone back to voice messages.
            withTimeout(5_000) { arbiter.owner.first { it == null } }
            // No initiation failure was recorded at any point in the call.
            assertEquals(null, viewModel.initiationFailure.value)

            appScope.cancel()
            // Shuts down both cores so their stacks stop with the test.
            listOf(alice, bob).forEach { it.core.shutdown() }
        }
}
