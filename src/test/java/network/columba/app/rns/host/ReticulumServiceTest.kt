/*
 * Starts ReticulumService under Robolectric with a real Python backend and checks that it comes up
 * from what was saved and then stores what other nodes send. ServiceTestApplication stands in for
 * the Hilt component: when the service injects itself, the component calls the test's inject
 * lambda, which savedStart sets to hand over the backend and a BackendInitializer. savedStart also
 * stores the active identity and a config snapshot, so the service can start without any data from
 * an intent. Peer backends made in the test send to that identity, and the assertions read Room,
 * the notification overrides and the backend's status through the eventually poller. tearDown
 * shuts down every backend, empties the shared tables and clears the overrides.
 */
package network.columba.app.rns.host

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import dagger.hilt.android.components.ServiceComponent
import dagger.hilt.android.internal.builders.ServiceComponentBuilder
import dagger.hilt.android.internal.managers.ServiceComponentManager
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyMigrator
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.entity.BlockedPeerEntity
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.domain.model.SignatureStatus
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.notify.MessageNotificationBridge
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.app.rns.host.notifications.ServiceMessageNotifier
import network.columba.app.rns.host.persistence.BackendInitializer
import network.columba.app.rns.host.persistence.ReticulumConfigSnapshot
import network.columba.app.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tech.solvivio.lxst.core.CallCoordinator

/** Stands in for ColumbaApplication's Hilt component: injects the service with a real backend. */
class ServiceTestApplication :
    Application(),
    GeneratedComponentManager<Any> {
    /**
     * Must be set before a ReticulumService is created; injection reads it, and reading a lateinit
     * before it is assigned throws.
     */
    lateinit var inject: (ReticulumService) -> Unit

    /**
     * Hilt's ServiceComponentManager asks the application for this entry point to get a builder;
     * the builder ignores which service it is given and builds a component whose only work is
     * calling inject.
     */
    override fun generatedComponent(): Any =
        object : ServiceComponentManager.ServiceComponentBuilderEntryPoint, GeneratedComponent {
            override fun serviceComponentBuilder(): ServiceComponentBuilder = object : ServiceComponentBuilder {
                override fun service(service: android.app.Service): ServiceComponentBuilder = this

                override fun build(): ServiceComponent =
                    object : ServiceComponent, ReticulumService_GeneratedInjector {
                        override fun injectReticulumService(reticulumService: ReticulumService) = inject(reticulumService)
                    }
            }
        }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = ServiceTestApplication::class) // until ColumbaApplication is in the build
@OptIn(androidx.room.ExperimentalRoomApi::class)
class ReticulumServiceTest {
    @get:Rule val folder = TemporaryFolder()

    private val app = ApplicationProvider.getApplicationContext<ServiceTestApplication>()
    private val db = PersistenceModule.database(app)
    /**
     * Tags passed to the post override, in the order they were posted.
     */
    private val posted = mutableListOf<String>()
    /**
     * Every backend made through backend() is added here, so tearDown shuts down the peers as well
     * as the service's own backend.
     */
    private val backends = mutableListOf<ChaquopyRnsBackend>()

    @After
    fun tearDown() =
        runBlocking {
            backends.forEach { it.core.shutdown() }
            // The service's database is one per process, so each test starts from empty tables.
            withContext(Dispatchers.IO) { db.clearAllTables() }
            ServiceMessageNotifier.postOverride = null
            ServiceMessageNotifier.notificationsEnabledOverride = null
        }

    private fun backend() = ChaquopyRnsBackend(app, CallCoordinator()).also { backends += it }

    /**
     * Polls every 20 ms until read returns non-null, then returns that value; callers turn a
     * condition into a value with takeIf. After 10 s withTimeout throws and fails the test.
     */
    private suspend fun <T> eventually(read: suspend () -> T?): T =
        withTimeout(10_000) {
            var value = read()
            while (value == null) {
                delay(20)
                value = read()
            }
            value
        }

    private val encryptor = IdentityKeyEncryptor()
    private val dao = db.localIdentityDao()
    private val keys = IdentityKeyProvider(app, dao, encryptor)
    /**
     * Built on the same dao, database and encryptor as keys, so the service's initializer and the
     * test see the same identity rows.
     */
    private val identities = IdentityRepository(dao, db, app, Dispatchers.IO, encryptor, IdentityKeyMigrator(app, dao, encryptor), keys)

    /** Injects a backend into the service and stores what it starts from: the active identity "Me" and a saved config. */
    private suspend fun savedStart(): Pair<ChaquopyRnsBackend, Map<String, Any?>> {
        // Room's cross-process invalidation binds its service; Robolectric needs to be told what answers.
        val invalidation = Robolectric.buildService(MultiInstanceInvalidationService::class.java).create().get()
        // From now on, binding to the invalidation service's component returns the binder of the
        // instance built above.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MultiInstanceInvalidationService::class.java), invalidation.onBind(Intent()))
        val local = backend()
        // Runs when the service injects itself, giving it this test's backend and an initializer
        // over the shared repository and key provider.
        app.inject = {
            it.rnsBackend = local
            it.backendInitializer = BackendInitializer(app, identities, keys)
        }
        // The returned map carries identity_hash, destination_hash, key_data and public_key; the
        // tests later compare against the hashes and give the peers the public key.
        val me = local.core.createIdentityWithName("Me")
        // Stored as the active identity, with its key data; this is the identity the service is
        // expected to load.
        dao.insertIdentity(
            LocalIdentityEntity(me["identity_hash"] as String, "Me", me["destination_hash"] as String, "", keyData = me["key_data"] as ByteArray, createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true),
        )
        // A fresh folder and no interfaces; the service starts from this snapshot rather than from
        // a config sent with an intent.
        ReticulumConfigSnapshot.write(app, ReticulumConfig(storagePath = folder.newFolder("me").path, enabledInterfaces = emptyList()))
        return local to me
    }

    @Test
    fun aStickyRestartWithoutAnIntentStartsTheStack() =
        runBlocking {
            val (local, me) = savedStart()
            // Android restarts a sticky service whose process it killed with a null intent.
            Robolectric.buildService(ReticulumService::class.java).create().get().onStartCommand(null, 0, 1)
            eventually { local.core.networkStatus.first().takeIf { it == NetworkStatus.READY } }
            // The destination matches the stored "Me", so the stack loaded that identity instead
            // of creating a new one.
            assertEquals(me["destination_hash"], local.lxmf.getLxmfDestination().getOrThrow().hash.toHex())
        }

    @Test
    fun startsFromTheSavedConfigStoresWhatArrivesAndNotifiesAsTheRulesSay() =
        runBlocking {
            val (local, me) = savedStart()
            val myAddress = me["destination_hash"] as String
            // The service reads its notification rules from these cross-process preferences; each
            // edit uses commit, so the value is written before the next step runs.
            val mirror = app.getSharedPreferences(MessageNotificationBridge.CROSS_PROCESS_PREFS_NAME, Context.MODE_PRIVATE)
            mirror.edit().putBoolean(MessageNotificationBridge.KEY_MIRROR_WRITTEN, true).commit()
            // These overrides make notifications count as enabled and capture each post's tag
            // instead of showing it.
            ServiceMessageNotifier.notificationsEnabledOverride = { true }
            ServiceMessageNotifier.postOverride = { tag, _, _ -> synchronized(posted) { posted += tag } }

            // Unlike the sticky test, this passes ACTION_START; the stack must still reach READY
            // with the saved identity.
            Robolectric.buildService(ReticulumService::class.java, Intent(ReticulumService.ACTION_START)).create().startCommand(0, 1)
            eventually { local.core.networkStatus.first().takeIf { it == NetworkStatus.READY } }
            assertEquals(myAddress, local.lxmf.getLxmfDestination().getOrThrow().hash.toHex())

            val mine = me["identity_hash"] as String
            // Each peer gets its own folder and is given Me's public key under Me's address, so it
            // can send to Me without Me announcing.
            suspend fun peer(name: String) =
                backend().apply {
                    core.initialize(ReticulumConfig(storagePath = folder.newFolder(name).path, enabledInterfaces = emptyList())).getOrThrow()
                    core.restorePeerIdentities(listOf(myAddress to me["public_key"] as ByteArray)).getOrThrow()
                }
            val (bob, carol) = peer("bob") to peer("carol")
            val bobAddress = bob.lxmf.getLxmfDestination().getOrThrow().hash.toHex()
            // Signed as the sending peer's LXMF identity and addressed to Me's destination bytes.
            suspend fun ChaquopyRnsBackend.send(text: String) = lxmf.sendLxmfMessage(myAddress.hexBytes(), text, lxmf.getLxmfIdentity().getOrThrow()).getOrThrow()
            // Waits until the conversation between this sender's destination and Me holds at least
            // one message, then returns the message texts.
            suspend fun stored(from: ChaquopyRnsBackend) =
                eventually { db.messageDao().getMessagesForConversation(from.lxmf.getLxmfDestination().getOrThrow().hash.toHex(), mine).first().map { it.content }.takeIf { it.isNotEmpty() } }

            bob.send("hello")
            stored(bob)
            // The notification is posted apart from the store, so the test waits for the first tag
            // before reading the list.
            eventually { synchronized(posted) { posted.firstOrNull() } }
            val conversation = db.conversationDao().getConversation(bobAddress, mine)!!
            // One unread message, whose text is the conversation's last message.
            assertEquals(listOf("hello", "1"), listOf(conversation.lastMessage, conversation.unreadCount.toString()))
            // Exactly one post, tagged with Bob's address through the bridge's tag function.
            assertEquals(listOf(MessageNotificationBridge.tag(bobAddress)), posted)

            // The app in the foreground shows the message itself.
            mirror.edit().putLong(MessageNotificationBridge.KEY_UI_FOREGROUND_AT, System.currentTimeMillis()).commit()
            bob.send("while open")
            // The second message is stored; the app's foreground time is now, and the count check
            // further down shows it was not posted.
            eventually { stored(bob).takeIf { it.size == 2 } }
            // A blocked sender's message is dropped; with notifications off nothing is posted. Messages
            // are handled in order, so once carol's is stored, bob's was handled.
            mirror.edit().putLong(MessageNotificationBridge.KEY_UI_FOREGROUND_AT, 0).putBoolean(MessageNotificationBridge.KEY_NOTIFICATIONS_ENABLED, false).commit()
            // Blocks Bob for the identity mine only.
            db.blockedPeerDao().insertBlockedPeer(BlockedPeerEntity(bobAddress, mine, blockedTimestamp = 1))
            bob.send("blocked")
            carol.send("silent")
            // Waiting on carol's store is enough: by the ordering noted above, bob's blocked
            // message was already handled and not kept.
            assertEquals(listOf("silent"), stored(carol))
            assertEquals(setOf("hello", "while open"), stored(bob).toSet())
            // Still only hello's post: "while open" came while the app was in the foreground, and
            // "silent" came with notifications off.
            assertEquals(1, posted.size)

            // Bob's key was not known: his message waits with its evidence until he announces.
            suspend fun helloStatus() = db.messageDao().getMessagesForConversation(bobAddress, mine).first().first { it.content == "hello" }.signatureStatus
            // Stored before any announce from Bob, so its signature could not be checked yet.
            assertEquals(SignatureStatus.SOURCE_UNKNOWN, helloStatus())
            bob.core.triggerAutoAnnounce("Bob").getOrThrow()
            // The announce supplies Bob's key, and the waiting message is checked again and
            // becomes VERIFIED.
            assertEquals(SignatureStatus.VERIFIED, eventually { helloStatus().takeIf { it == SignatureStatus.VERIFIED } })
            // His announce is stored for the announce stream, with the name it carries.
            assertEquals("Bob PEER", eventually { db.announceDao().getAnnounce(bobAddress)?.let { "${it.peerName} ${it.nodeType}" } })
            // It also gives his conversation, begun before his key was known, that key.
            assertNotNull(eventually { db.conversationDao().getConversation(bobAddress, mine)?.peerPublicKey })
            // His reaction to it is added to the stored message.
            val hello = db.messageDao().getMessagesForConversation(bobAddress, mine).first().first { it.content == "hello" }.id
            // The reaction names the stored message by its id; the service merges it into that row
            // as JSON mapping the emoji to the reacting addresses.
            bob.lxmf.sendReaction(myAddress.hexBytes(), hello, "👍", bob.lxmf.getLxmfIdentity().getOrThrow()).getOrThrow()
            assertEquals("{\"👍\":[\"$bobAddress\"]}", eventually { db.messageDao().getMessageById(hello, mine)?.reactionsJson })

            // Each start of the stack hands the router the stored blocks again: bob's messages no longer reach the service.
            local.core.shutdown().getOrThrow()
            BackendInitializer(app, identities, keys).initializeFromSnapshot(local.core)!!.getOrThrow()
            // UNDISPATCHED starts collecting before the sends below, so the first message the
            // backend emits cannot slip past before the collector subscribes.
            val heard = async(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) { local.lxmf.observeMessages().first() }
            bob.send("after restart")
            carol.send("heard")
            // The first message out of the restarted backend is carol's, so bob's was dropped by
            // the block handed over again at start.
            assertEquals("heard", heard.await().content)

            // With messages from contacts only (set in the app), a stranger's message is dropped.
            SettingsRepository(app, CustomThemeRepository(db.customThemeDao())).saveBlockUnknownSenders(true)
            // dora is added as a contact of Me; carol never is.
            val dora = peer("dora")
            db.contactDao().insertContact(ContactEntity(dora.lxmf.getLxmfDestination().getOrThrow().hash.toHex(), mine, addedTimestamp = 1, addedVia = "MANUAL"))
            carol.send("from a stranger")
            dora.send("from a contact")
            stored(dora)
            // carol's new message is missing while dora's was stored, so the contacts-only rule
            // dropped only the stranger's message.
            assertEquals(setOf("silent", "heard"), stored(carol).toSet())
        }

    /**
     * Two hex digits per byte, so "a1ff" gives 0xA1 and 0xFF; turns Me's hex address back into
     * bytes for sending.
     */
    private fun String.hexBytes() = chunked(2).map { it.toInt(16).toByte() }.toByteArray()
}
