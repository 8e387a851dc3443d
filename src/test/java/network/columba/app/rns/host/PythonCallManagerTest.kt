package network.columba.app.rns.host

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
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

    private class History : CallLifecycleRecorder {
        val rows: MutableList<String> = Collections.synchronizedList(mutableListOf())

        override suspend fun onCallAttempted(callAttemptId: String, remoteIdentityHash: String, direction: String, profileCode: Int?, peerDisplayName: String?) {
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

    private fun node(name: String): Pair<ChaquopyRnsBackend, History> {
        val module = HostBackendModule
        val coordinator = module.provideCallCoordinator()
        val backend = module.provideChaquopyRnsBackend(context, coordinator)
        val history = History()
        val settings = ServiceSettingsAccessor(context)
        module.providePythonCallManager(context, backend, module.providePythonNetworkTransport(backend), history, coordinator, settings, CallsFromContactsGate(context, settings))
        runBlocking { backend.core.initialize(ReticulumConfig(File(folder.root, name).path, emptyList())).getOrThrow() }
        return backend to history
    }

    @Test
    fun aCallRingsConnectsAndEndsOnBothSides() =
        runBlocking {
            val (alice, aliceHistory) = node("alice")
            val (bob, bobHistory) = node("bob")
            val aliceId = alice.lxmf.getLxmfIdentity().getOrThrow().hash.toHex()
            val bobId = bob.lxmf.getLxmfIdentity().getOrThrow().hash.toHex()
            alice.core.triggerAutoAnnounce("Alice").getOrThrow()
            withTimeout(5_000) { while (!bob.core.hasPath(alice.lxmf.getLxmfDestination().getOrThrow().hash)) delay(20) }

            bob.telephony.initiateCall(alice.lxmf.getLxmfDestination().getOrThrow().hash.toHex()).getOrThrow()
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Incoming(bobId) } }
            withTimeout(5_000) { bob.telephony.callState.first { it == CallState.Ringing(aliceId) } }
            alice.telephony.answerCall().getOrThrow()
            withTimeout(5_000) { bob.telephony.callState.first { it == CallState.Active(aliceId) } }
            bob.telephony.hangupCall().getOrThrow()
            withTimeout(5_000) { alice.telephony.callState.first { it == CallState.Ended } }
            withTimeout(5_000) { while (aliceHistory.rows.size < 4 || bobHistory.rows.size < 4) delay(20) }

            assertEquals(listOf("incoming", "ringing", "connected", "completed"), aliceHistory.rows)
            assertEquals(listOf("outgoing", "ringing", "connected", "completed"), bobHistory.rows)
            listOf(alice, bob).forEach { it.core.shutdown() }
        }
}
