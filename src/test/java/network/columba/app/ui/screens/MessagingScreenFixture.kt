/*
 * Shared setup for the conversation screen tests. messagingApp prepares the fixture's backend
 * answers, messagingScreen builds a real MessagingViewModel for messagingPeer and shows it, and
 * locationSharingOf builds the location manager the screen's top bar drives. A test creates the
 * app first, adds its own answers and stored messages, then opens the screen, and must close the
 * app itself.
 */
package network.columba.app.ui.screens

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.flow.emptyFlow
import network.columba.app.AppFixture
import network.columba.app.audio.MicrophoneAdmissionArbiter
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.recording
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.ConversationLinkManager
import network.columba.app.service.LocationSharingManager
import network.columba.app.ui.screens.settings.ComposeTestSupport
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel
import network.columba.app.viewmodel.unusedInstance

/** The peer of the conversation that [messagingScreen] shows. */
internal val messagingPeer = "ee".repeat(16)

/** An [AppFixture] whose RNS doubles answer what the conversation screen asks while it runs. */
internal fun messagingApp(): AppFixture {
    // Room invalidation is served before the fixture and its database are built.
    ComposeTestSupport.serveRoomInvalidation()
    return AppFixture().apply {
        answers["observeDeliveryStatus"] = { emptyFlow<Any>() }
        answers["observeTransferProgress"] = { emptyFlow<Any>() }
        // Delivery and transfer observers get flows that never emit. Every attempt to open a link
        // fails with "no path", so the screen runs without an open link.
        answers["establishConversationLink"] = { Result.failure<Any>(IllegalStateException("no path")) }
    }
}

/** The location sharing of [app], which the conversation's top bar starts and stops. */
internal fun locationSharingOf(app: AppFixture): LocationSharingManager {
    // The telemetry flow never emits, so no received locations reach the manager.
    app.answers["getLocationTelemetryFlow"] = { emptyFlow<Any>() }
    return LocationSharingManager(app.context, app.rnsLxmf, app.rnsTelemetry, app.db.receivedLocationDao(), app.settings, app.identities, app.scope)
}

/** The conversation with [messagingPeer] on the screen, over a real view model of [app] (and the activity's shared content). */
internal fun messagingScreen(
    app: AppFixture,
    sharedText: SharedTextViewModel = SharedTextViewModel(),
    sharedImages: SharedImageViewModel = SharedImageViewModel(),
    locationSharing: LocationSharingManager = locationSharingOf(app),
): ComposeTestSupport {
    // A new view model on each call, wired to the same fixture repositories, so data a test saves
    // before or during the run shows on the screen. Two dependencies are never used here, and the
    // recorder has no answers.
    val viewModel =
        MessagingViewModel(
            app.context, app.rnsCore, app.rnsLxmf, app.transportAdmin, app.conversations, app.announces, app.contacts,
            ActiveConversationManager(), app.settings, app.propagation, locationSharing, app.identities,
            ConversationLinkManager(app.rnsCore, PeerActivityRepository(app.db.peerActivityDao())),
            ReceivedLocationRepository(app.db.receivedLocationDao()), unusedInstance(), unusedInstance(), app.notificationHelper,
            recording(), MicrophoneAdmissionArbiter(), SavedStateHandle(),
        )
    return ComposeTestSupport {
        MessagingScreen(
            destinationHash = messagingPeer,
            peerName = "Bob",
            onBackClick = {},
            onPeerClick = {},
            onViewMessageDetails = {},
            onUpdatePyxisPackage = {},
            viewModel = viewModel,
            sharedTextViewModel = sharedText,
            sharedImageViewModel = sharedImages,
        )
    }
}
