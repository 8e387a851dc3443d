package network.columba.app

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.view.drawToBitmap
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.ReticulumService
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.app.rns.host.persistence.ReticulumConfigSnapshot
import network.columba.app.ui.ComposeScreen
import network.columba.app.ui.bindRoomInvalidationService
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.lxmf.LXMRouter
import standin.rns.Network
import tech.solvivio.lxst.core.CallCoordinator

/**
 * The program's start, as Android runs it (see [AppHost]). With `-Dstart.png=FILE` the first
 * test also saves a picture of the screen it opens to; the README's start command uses that.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @get:Rule val folder = TemporaryFolder()

    @Test
    fun firstRunOpensOnboarding() {
        val activity = AppHost().startService().launch().get()
        val screen = ComposeScreen(null)
        screen.waitUntil { screen.shows(activity.getString(R.string.onboarding_welcome_get_started)) }
        System.getProperty("start.png")?.takeIf { it.isNotEmpty() }?.let { path ->
            File(path).outputStream().use { activity.window.decorView.drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screen saved to ${File(path).absolutePath}")
        }
    }

    @Test
    fun aNotificationTapOpensItsConversation() =
        runBlocking {
            val host = AppHost().startService()
            host.app.settingsRepository.markOnboardingCompleted()
            val tap =
                Intent(host.app, MainActivity::class.java)
                    .setAction("network.columba.app.ACTION_OPEN_CONVERSATION")
                    .putExtra("destination_hash", "00112233445566778899aabbccddeeff")
                    .putExtra("peer_name", "Carol")
            host.launch()
            val screen = ComposeScreen(null)
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
            host.launch(tap)
            screen.waitUntil { screen.shows("Carol") }
        }

    @Test
    fun aMessageFromAnotherIdentityReachesTheAppWhileItRuns() =
        runBlocking {
            val (host, screen) = runningApp()
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
            val myAddress = host.app.identityRepository.getActiveIdentitySync()!!.destinationHash

            val bob = bob(host)
            host.app.rnsCore.triggerAutoAnnounce("Me").getOrThrow()
            val to = myAddress.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            screen.waitUntil { runBlocking { bob.core.recallIdentity(to) } != null }
            bob.lxmf.sendLxmfMessage(to, "hello from bob", bob.lxmf.getLxmfIdentity().getOrThrow()).getOrThrow()
            // The service stores it; the app's own database sees it through Room's invalidation service.
            screen.waitUntil { runBlocking { host.app.conversationRepository.conversations.first() }.any { it.lastMessage == "hello from bob" } }
            // No chat is open, so the app notifies it.
            screen.waitUntil { messageNotifications(host).isNotEmpty() }
            bob.core.shutdown().getOrThrow()
        }

    @Test
    fun aMessageTypedInAConversationReachesAnotherIdentityAndShowsDelivered() =
        runBlocking {
            val (host, screen) = runningApp()
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }

            val bob = bob(host)
            val bobHash = bob.lxmf.getLxmfDestination().getOrThrow().hash
            bob.core.triggerAutoAnnounce("Bob").getOrThrow()
            screen.waitUntil { runBlocking { host.app.rnsCore.recallIdentity(bobHash) } != null }
            assertEquals("hi bob", typeHiBob(host, screen, bob, bobHash.joinToString("") { "%02x".format(it) }).content)
            // The delivery proof reaches the stored message and its bubble.
            screen.waitUntil { screen.shows("hi bob") && screen.shows("delivered") }

            // Bob's answer shows in the open chat, which reads it there: nothing is notified, though the user allows it.
            shadowOf(host.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val me = host.app.identityRepository.getActiveIdentitySync()!!.destinationHash.chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            host.app.rnsCore.triggerAutoAnnounce("Me").getOrThrow()
            screen.waitUntil { runBlocking { bob.core.recallIdentity(me) } != null }
            bob.lxmf.sendLxmfMessage(me, "hi back", bob.lxmf.getLxmfIdentity().getOrThrow()).getOrThrow()
            screen.waitUntil { screen.shows("hi back") && runBlocking { host.app.conversationRepository.conversations.first() }.single().unreadCount == 0 }
            assertEquals(0, messageNotifications(host).size)
            bob.core.shutdown().getOrThrow()
        }

    @Test
    fun anAnnounceHeardWhileTheStreamIsOpenShowsFiltersIsSavedAndOpensAChat() =
        runBlocking {
            val (host, screen) = runningApp()
            val text = { id: Int -> host.app.getString(id) }
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
            screen.click(text(R.string.nav_announces))
            screen.waitUntil { screen.shows(text(R.string.announce_stream_title)) }

            val bob = bob(host)
            bob.core.triggerAutoAnnounce("Bob").getOrThrow()
            screen.waitUntil { screen.shows("Bob") }
            screen.click(text(R.string.announce_filter_aspect_peers))
            screen.waitUntil { !screen.shows("Bob") }
            screen.click(text(R.string.announce_filter_aspect_peers))
            screen.waitUntil { screen.shows("Bob") }
            // Saved from its card: stored as a favorite.
            screen.click(text(R.string.announce_save_peer))
            val bobHash = bob.lxmf.getLxmfDestination().getOrThrow().hash.joinToString("") { "%02x".format(it) }
            screen.waitUntil { runBlocking { PersistenceModule.database(host.app).announceDao().getAnnounce(bobHash) }?.isFavorite == true }
            screen.click("Bob")
            screen.waitUntil { screen.shows(text(R.string.announce_destination_hash)) }
            screen.click(text(R.string.announce_start_chat))
            screen.waitUntil { screen.shows(text(R.string.messaging_no_messages_yet)) }
            bob.core.shutdown().getOrThrow()
        }

    @Test
    fun anLxmaLinkFillsTheContactsAddDialogAndABadOneIsRefused() =
        runBlocking {
            val host = AppHost().startService()
            host.app.settingsRepository.markOnboardingCompleted()
            val text = { id: Int -> host.app.getString(id) }
            val view = { link: String -> Intent(Intent.ACTION_VIEW, Uri.parse(link), host.app, MainActivity::class.java) }
            // Bob's link, before Bob has announced.
            val bob = bob(host)
            val hex = { bytes: ByteArray -> bytes.joinToString("") { "%02x".format(it) } }
            val hash = hex(bob.lxmf.getLxmfDestination().getOrThrow().hash)
            // At a cold start: the link waits in the add dialog, as if pasted there.
            val activity = host.launch(view("lxma://$hash:" + hex(bob.lxmf.getLxmfIdentity().getOrThrow().publicKey)))
            val screen = ComposeScreen(null)
            screen.waitUntil { screen.shows(text(R.string.contacts_add_contact_title)) }
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
            screen.click(text(R.string.contacts_add))
            // Added and its dialog closed: a late close would close the next link's dialog.
            screen.waitUntil { runBlocking { host.app.contactRepository.getContact(hash) } != null && !screen.shows(text(R.string.contacts_add)) }

            // Through onNewIntent: a bad link is refused as the typed entry refuses it, the dialog staying open.
            activity.newIntent(view("lxma://not-a-hash:zz"))
            // The dialog's Add button: the Contacts screen shows the title too.
            screen.waitUntil { screen.shows(text(R.string.contacts_add)) }
            screen.click(text(R.string.contacts_add))
            check(screen.shows(text(R.string.contacts_add_contact_title)))
            assertEquals(1, host.app.contactRepository.getEnrichedContacts().first().size)

            // Added with his key, Bob gets the first message typed to him, though he hasn't announced.
            typeHiBob(host, screen, bob, hash)

            // The service restarts on its own, from its snapshot: the stack knows Bob's key only from the stored ones.
            val core = host.service.rnsBackend.core
            core.shutdown().getOrThrow()
            Network.known.remove(hash)
            val known = File(ReticulumConfigSnapshot.read(host.app)!!.configWithoutKey!!.storagePath, "storage/known_destinations")
            known.writeText(known.readLines().filterNot { it.startsWith(hash) }.joinToString("") { "$it\n" })
            host.service.onStartCommand(Intent(host.app, ReticulumService::class.java).setAction(ReticulumService.ACTION_START), 0, 2)
            screen.waitUntil { runBlocking { core.networkStatus.first() } == NetworkStatus.READY }
            typeHiBob(host, screen, bob, hash)
            bob.core.shutdown().getOrThrow()
        }

    @Test
    fun aLinkOpenedOnASettingsScreenLeavesTheSettingsTabToSettings() =
        runBlocking {
            val host = AppHost().startService()
            host.app.settingsRepository.markOnboardingCompleted()
            val text = { id: Int -> host.app.getString(id) }
            val activity = host.launch()
            val screen = ComposeScreen(null)
            // Settings › Network › View hub status.
            listOf(R.string.nav_settings, R.string.settings_network_title, R.string.settings_network_view_hub_status).forEach { id ->
                screen.waitUntil { screen.shows(text(id)) }
                screen.click(text(id))
            }
            screen.waitUntil { screen.shows(text(R.string.identity_reticulum_status)) }

            val link = "lxma://" + "ab".repeat(16) + ":" + "cd".repeat(64)
            activity.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link), host.app, MainActivity::class.java))
            screen.waitUntil { screen.shows(text(R.string.contacts_add)) }
            screen.click(text(R.string.cancel))
            // The Settings tab goes back to the Settings screen that was open, not to Contacts.
            screen.click(text(R.string.nav_settings))
            screen.waitUntil { screen.shows(text(R.string.identity_reticulum_status)) }
        }

    @Test
    fun anIdentityWhoseKeyCantBeReadOpensTheUnlockScreenWhichRestoresItFromItsBackupOnce() =
        runBlocking {
            val host = AppHost()
            // Restored without this device's keystore: the stored key can't be decrypted; the backup file is at hand.
            val me = ChaquopyRnsBackend(host.app, CallCoordinator()).core.createIdentityWithName("Me")
            bindRoomInvalidationService()
            DatabaseModule.provideColumbaDatabase(host.app).apply {
                localIdentityDao().insertIdentity(
                    LocalIdentityEntity(
                        me["identity_hash"] as String, "Me", me["destination_hash"] as String, "", encryptedKeyData = ByteArray(48),
                        keyEncryptionVersion = 1, createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true,
                    ),
                )
                close()
            }
            host.startService()
            host.app.settingsRepository.markOnboardingCompleted()
            val activity = host.launch().get()
            val screen = ComposeScreen(null)
            screen.waitUntil { screen.shows(host.app.getString(R.string.unlock_import_button)) }

            screen.click(host.app.getString(R.string.unlock_import_button))
            val picker = shadowOf(activity).nextStartedActivityForResult
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(me["file_path"] as String))))
            screen.waitUntil { screen.shows(host.app.getString(R.string.nav_chats)) }
            // Unlocked once: the next start goes to the chats.
            assertEquals(false, host.app.settingsRepository.needsIdentityUnlockFlow.first())

            // The stack runs the unlocked identity, with no Restart: a message from Bob to it arrives.
            val bob = bob(host)
            val to = (me["destination_hash"] as String).chunked(2).map { it.toInt(16).toByte() }.toByteArray()
            screen.waitUntil { runBlocking { bob.core.requestPath(to); bob.core.recallIdentity(to) } != null }
            bob.lxmf.sendLxmfMessage(to, "hello from bob", bob.lxmf.getLxmfIdentity().getOrThrow()).getOrThrow()
            screen.waitUntil { runBlocking { host.app.conversationRepository.conversations.first() }.any { it.lastMessage == "hello from bob" } }
            bob.core.shutdown().getOrThrow()
        }

    @Test
    fun aRelayAnnouncedOnTheNetworkIsChosenAutomaticallyUnderItsName() =
        runBlocking {
            val (host, screen) = runningApp()
            screen.waitUntil { runBlocking { host.app.identityRepository.getActiveIdentitySync() } != null }
            // A propagation node announces itself when its propagation is enabled.
            val relay = LXMRouter().apply { name = "Relay One" }
            relay.enable_propagation()
            val relays = host.app.propagationNodeManager
            screen.waitUntil { relays.currentRelay.value?.displayName == "Relay One" }
            // Retrieval, on by default, is due at once. The test ends after it, with the screen settled: work
            // left for the UI when a test ends stalls the next test's UI.
            screen.waitUntil { runBlocking { host.app.settingsRepository.lastSyncTimestampFlow.first() } != null && !relays.isSyncing.value }
            screen.idle()
            relay.exit_handler()
        }

    /** The app after onboarding, on its chats tab. */
    private suspend fun runningApp(): Pair<AppHost, ComposeScreen> {
        val host = AppHost().startService()
        host.app.settingsRepository.markOnboardingCompleted()
        host.launch()
        val screen = ComposeScreen(null)
        screen.waitUntil { screen.shows(host.app.getString(R.string.nav_chats)) }
        return host to screen
    }

    private fun messageNotifications(host: AppHost) =
        host.app.getSystemService(NotificationManager::class.java)!!.activeNotifications.filter { it.tag.orEmpty().startsWith(MessageNotificationBridge.NOTIFICATION_TAG_MESSAGE_PREFIX) }

    /** Opens Bob's conversation at [hex] and sends "hi bob" from it; the message that Bob receives. */
    private suspend fun typeHiBob(
        host: AppHost,
        screen: ComposeScreen,
        bob: ChaquopyRnsBackend,
        hex: String,
    ) = CoroutineScope(Dispatchers.IO)
        .async { withTimeout(120_000) { bob.lxmf.observeMessages().first() } }
        .also { received ->
            host.launch(
                Intent(host.app, MainActivity::class.java)
                    .setAction("network.columba.app.ACTION_OPEN_CONVERSATION")
                    .putExtra("destination_hash", hex)
                    .putExtra("peer_name", "Bob"),
            )
            screen.waitUntil { screen.shows("Type a message") }
            screen.type("Type a message", "hi bob")
            screen.click("Send message")
            screen.waitUntil { received.isCompleted }
        }.await()

    /** A second identity, "Bob", on the in-JVM network. */
    private suspend fun bob(host: AppHost): ChaquopyRnsBackend =
        ChaquopyRnsBackend(host.app, CallCoordinator()).also {
            it.core.initialize(ReticulumConfig(storagePath = folder.newFolder("bob").path, enabledInterfaces = emptyList(), displayName = "Bob")).getOrThrow()
        }
}
