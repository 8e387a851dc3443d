/*
 * Drives the running app through ComposeScreen to place, answer, mute, end, receive and decline
 * voice calls against a second backend in the same JVM. Before each test the class starts the
 * app's service via AppHost, completes onboarding, launches the activity and waits for an active
 * identity. The peer's backend is built lazily on first use, with its own call manager wired
 * through HostBackendModule. Each test drives the UI, waits on the call state of both sides, and
 * shuts the peer's stack down at the end.
 */
package network.columba.app.ui.screens

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import network.columba.app.AppHost
import network.columba.app.MainActivity
import network.columba.app.R
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.HostBackendModule
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.runBlocking
import network.columba.app.ui.ComposeScreen
import network.columba.app.util.LxstDestination
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Calls through the running app (see [AppHost]) with a second identity, Bob, in the same JVM:
 * his backend runs its own call manager on the stand-in network.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CallScreensTest {
    /**
     * Gives the peer's stack a fresh storage directory per test.
     */
    @get:Rule val folder = TemporaryFolder()

    /**
     * The service starts while the test instance is constructed, before the init block launches
     * the activity.
     */
    private val host = AppHost().startService()
    private val screen: ComposeScreen
    /**
     * Lazy, because bobsPhone needs screen and folder, which exist only after construction and
     * once the rule has run.
     */
    private val bob: ChaquopyRnsBackend by lazy { bobsPhone() }

    init {
        // Marks onboarding done before launch so the activity opens past onboarding.
        runBlocking { host.app.settingsRepository.markOnboardingCompleted() }
        host.launch()
        // No content is given, so the windows the launched app shows are driven.
        screen = ComposeScreen(null)
        // Tests may only start once the app has an active identity for its own stack.
        screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
    }

    /**
     * Resolves UI strings from the app's resources, so lookups match what the screen renders.
     */
    private fun text(id: Int) = host.app.getString(id)

    /** Bob's backend with a call manager, as the service builds its own; his history isn't kept. */
    private fun bobsPhone(): ChaquopyRnsBackend {
        val module = HostBackendModule
        // One coordinator is shared by the peer's backend and his call manager, as the service
        // wires its own.
        val coordinator = module.provideCallCoordinator()
        val backend = module.provideChaquopyRnsBackend(ApplicationProvider.getApplicationContext(), coordinator)
        val settings = ServiceSettingsAccessor(host.app)
        // All four callbacks do nothing, so the peer's calls leave no history.
        val noHistory =
            object : CallLifecycleRecorder {
                override suspend fun onCallAttempted(callAttemptId: String, remoteIdentityHash: String, direction: String, profileCode: Int?, peerDisplayName: String?) = Unit

                override suspend fun onCallRinging(callAttemptId: String) = Unit

                override suspend fun onCallConnected(callAttemptId: String) = Unit

                override suspend fun onCallEnded(callAttemptId: String, outcome: String, failureReason: String?) = Unit
            }
        val transport = module.providePythonNetworkTransport(backend)
        // Wires the call manager to the peer's backend, transport and coordinator; the contacts
        // gate reads the same service settings.
        module.providePythonCallManager(host.app, backend, transport, noHistory, coordinator, settings, CallsFromContactsGate(host.app, settings))
        runBlocking {
            // No interfaces and a folder of its own keep the peer's storage apart from the app's.
            backend.core.initialize(ReticulumConfig(storagePath = folder.newFolder("bob").path, enabledInterfaces = emptyList(), displayName = "Bob")).getOrThrow()
        }
        // His call manager opens his telephone once his stack is up; a call before that finds no one.
        screen.waitUntil { transport.telephone != null }
        return backend
    }

    @Test
    fun aCallPlacedByHashRingsIsAnsweredMutedHungUpAndShowsInHistoryAndDetails() {
        val bobIdentity = runBlocking { bob.lxmf.getLxmfIdentity().getOrThrow() }
        val bobId = bobIdentity.hash.toHex()
        // Derives the peer's telephony destination from his identity hash; the !! fails the test
        // if derivation yields null.
        val bobPhone = LxstDestination.telephonyDestinationHashFromIdentity(bobId)!!
        // Bob's telephone announces without a name; once the app has stored that announce, his row gets the name his
        // delivery announce would give it (named earlier, the app's own write would overwrite it).
        val announces = PersistenceModule.database(host.app).announceDao()
        // Waits until the app has stored the peer telephone's own announce, so the upsert below
        // overwrites it and is not overwritten.
        screen.waitUntil { runBlocking { announces.getAnnounce(bobPhone) } != null }
        runBlocking {
            announces.upsertAnnounce(
                AnnounceEntity(bobPhone, "Bob", bobIdentity.publicKey, null, 1, System.currentTimeMillis(), "PHONE", aspect = "lxst.telephony", computedIdentityHash = bobId),
            )
        }
        screen.waitUntil { screen.shows(text(R.string.nav_voice)) }
        screen.click(text(R.string.nav_voice))
        screen.click(text(R.string.new_call_title))
        screen.click(text(R.string.new_call_find_by_identity_hash))
        // Types the peer's hex identity hash into the lookup field.
        screen.type(text(R.string.new_call_identity_hash_placeholder), bobId)
        screen.click(text(R.string.new_call_derive_and_lookup))
        // The lookup has found both the peer's name and his telephony destination.
        screen.waitUntil { screen.shows("Bob") && screen.shows(bobPhone) }
        screen.click(text(R.string.new_call_start_call))

        // Both sides must agree: the peer sees an incoming call while the app shows it is calling.
        screen.waitUntil { bob.telephony.callState.value is CallState.Incoming && screen.shows(text(R.string.call_status_calling)) }
        runBlocking { bob.telephony.answerCall().getOrThrow() }
        // After the peer answers, the app must reach Active and show the mute control.
        screen.waitUntil { screen.shows(text(R.string.call_mute)) && host.app.rnsTelephony.callState.value is CallState.Active }
        screen.click(text(R.string.call_mute))
        // Checks the mute reached the telephony layer, not just the button.
        screen.waitUntil { host.app.rnsTelephony.isMuted.value }
        screen.click(text(R.string.call_end_call_content_description))
        // The end-call click must reach the peer, whose state turns Ended.
        screen.waitUntil { bob.telephony.callState.value == CallState.Ended }

        // Back on the call history (the call screen names Bob too); a new call offers Bob as a recent peer, whose telephone it finds.
        screen.waitUntil { screen.shows("Bob") && screen.shows(text(R.string.new_call_title)) }
        screen.click(text(R.string.new_call_title))
        screen.waitUntil { screen.shows(text(R.string.new_call_recent)) }
        // Picking the recent peer leads back to the lookup screen with the found-announce hint.
        screen.click("Bob")
        screen.waitUntil { screen.shows(text(R.string.new_call_find_by_identity_hash)) && screen.shows(text(R.string.new_call_announce_found_hint)) }
        // Two steps up return to the call history.
        screen.click(text(R.string.navigate_up))
        screen.click(text(R.string.navigate_up))

        // The call history, its row in the words of the call's details, opens them; they call Bob again.
        screen.waitUntil { screen.shows("Bob") && screen.shows { it.startsWith(text(R.string.call_direction_outgoing) + " · " + text(R.string.call_outcome_connected_ended) + " · ") } }
        screen.click("Bob")
        screen.waitUntil { screen.shows(text(R.string.call_details_title)) && screen.shows(text(R.string.call_outcome_connected_ended)) }
        assertTrue(screen.shows(text(R.string.call_direction_outgoing)))
        screen.waitUntil { screen.shows(text(R.string.call_details_call_again)) }
        // Calling again from the details must ring the peer; after he declines, the details screen
        // stays.
        screen.click(text(R.string.call_details_call_again))
        screen.waitUntil { bob.telephony.callState.value is CallState.Incoming }
        runBlocking { bob.telephony.declineCall().getOrThrow() }
        screen.waitUntil { screen.shows(text(R.string.call_details_title)) }
        runBlocking { bob.core.shutdown() }
    }

    @Test
    fun anIncomingCallShowsAndCanBeDeclined() {
        // The app's own identity hash, from which its telephony destination is derived.
        val myId = runBlocking { host.app.rnsLxmf.getLxmfIdentity().getOrThrow().hash.toHex() }
        val myPhone = LxstDestination.telephonyDestinationHashFromIdentity(myId)!!
        // Bob can call once he has heard the app's telephone.
        screen.waitUntil { runBlocking { bob.telephony.initiateCall(myPhone) }.isSuccess }

        screen.waitUntil { screen.shows(text(R.string.incoming_voice_call)) }
        screen.click(text(R.string.call_decline_content_description))
        // Declining ends the call on the peer's side and returns the app to its chats screen.
        screen.waitUntil { bob.telephony.callState.value == CallState.Ended && screen.shows(text(R.string.nav_chats)) }
        runBlocking { bob.core.shutdown() }
    }

    @Test
    fun theConversationsCallActionCallsThePeerWithThePickedProfile() {
        val bobAddress = runBlocking { bob.lxmf.getLxmfDestination().getOrThrow().hash.toHex() }
        // The peer announces so the app can recall his identity, which the conversation's call
        // action needs.
        runBlocking { bob.core.triggerAutoAnnounce("Bob").getOrThrow() }
        screen.waitUntil { runBlocking { host.app.rnsCore.recallIdentity(LxstDestination.hexToBytes(bobAddress)) } != null }
        // This intent opens the conversation with the peer directly, skipping navigation.
        host.launch(
            Intent(host.app, MainActivity::class.java)
                .setAction("network.columba.app.ACTION_OPEN_CONVERSATION")
                .putExtra("destination_hash", bobAddress)
                .putExtra("peer_name", "Bob"),
        )
        screen.waitUntil { screen.shows(text(R.string.messaging_voice_call)) }
        screen.click(text(R.string.messaging_voice_call))
        // Picks the medium-quality profile in the call action's chooser.
        screen.click(text(R.string.call_profile_medium_quality))
        // The call must ring the peer carrying the profile code expected for the medium pick.
        screen.waitUntil { bob.telephony.callState.value is CallState.Incoming && bob.telephony.activeProfileCode.value == 0x40 }
        runBlocking { bob.telephony.declineCall().getOrThrow() }
        // After the peer declines, the app's call ends and the conversation's call action shows
        // again.
        screen.waitUntil { host.app.rnsTelephony.callState.value == CallState.Ended && screen.shows(text(R.string.messaging_voice_call)) }
        runBlocking { bob.core.shutdown() }
    }
}
