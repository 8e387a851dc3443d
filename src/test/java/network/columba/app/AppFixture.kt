/*
 * Builds the app's repositories and managers by hand over real Robolectric databases. The four RNS
 * interfaces are recording doubles: every call goes into calls, and the answer comes from the
 * answers map by method name. init clears the process-wide settings store and inserts one active
 * identity before any test runs. The managers run on scope, so their coroutines advance only when
 * a test calls pump. close must come last: it lets pending settings writes finish on scope before
 * the databases close.
 */
package network.columba.app

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import java.time.Clock
import java.time.Instant
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.TestScope
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyMigrator
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.data.repository.PreferredPropagationNodeRepository
import network.columba.app.data.storage.AttachmentStorageManager
import network.columba.app.di.InterfaceDatabaseModule
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.dataStore
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.DeliveryStatusUpdate
import network.columba.app.rns.api.model.Identity
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.service.ActiveConversationManager
import network.columba.app.service.AutoAnnounceManager
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.MessageCollector
import network.columba.app.service.PropagationNodeManager
import network.columba.app.service.TelemetryCollectorManager
import network.columba.app.service.manager.InterfaceTransportObserver

/**
 * The app-side singletons wired as the Dagger component wires them, over Robolectric databases
 * and recording doubles of the RNS API; [scope] is the application scope on virtual time.
 */
class AppFixture {
    val context = ApplicationProvider.getApplicationContext<Application>()
    val scope = TestScope()
    /**
     * Appended to by the doubles; named reads it under its lock.
     */
    val calls = mutableListOf<Call>()
    /**
     * With a collector subscribed, up to 8 emitted values are buffered without suspending the
     * emitter; values emitted before any collector subscribes are dropped.
     */
    val messages = MutableSharedFlow<ReceivedMessage>(extraBufferCapacity = 8)
    val statuses = MutableSharedFlow<DeliveryStatusUpdate>(extraBufferCapacity = 8)
    val identity = Identity(ByteArray(16) { 1 }, ByteArray(64), null)

    /** Answers of the RNS doubles by method name; a test sets the ones it needs. */
    val answers = mutableMapOf<String, (Call) -> Any?>(
        "getNetworkStatus" to { MutableStateFlow<NetworkStatus>(NetworkStatus.READY) },
        "observeMessages" to { messages },
        "observeDeliveryStatus" to { statuses },
        "getLxmfIdentity" to { Result.success(identity) },
        "triggerAutoAnnounce" to { Result.success(Unit) },
        "setOutboundPropagationNode" to { Result.success(Unit) },
        "sendLocationTelemetry" to { Result.success(null) },
        "setTelemetryCollectorMode" to { Result.success(Unit) },
        "setTelemetryAllowedRequesters" to { Result.success(Unit) },
    )
    /**
     * A method with no entry in answers returns null.
     */
    private val answer: (Call) -> Any? = { answers[it.name]?.invoke(it) }
    val rnsCore = recording<RnsCore>(calls, answer)
    val rnsLxmf = recording<RnsLxmf>(calls, answer)
    val rnsTelemetry = recording<RnsTelemetry>(calls, answer)
    val transportAdmin = recording<RnsTransportAdmin>(calls, answer)

    /**
     * Real Room databases in the Robolectric context; close shuts them.
     */
    val db = DatabaseModule.provideColumbaDatabase(context)
    val interfaceDb: InterfaceDatabase = run {
        // The lateinit lets the Provider return the same database that is being created; it must
        // be read only after construction returns, when created is set.
        lateinit var created: InterfaceDatabase
        created = InterfaceDatabaseModule.provideInterfaceDatabase(context, InterfaceDatabaseModule.provideApplicationScope(), Provider { created })
        created
    }
    /**
     * Settings read custom themes from the same database as every other repository.
     */
    val settings = SettingsRepository(context, CustomThemeRepository(db.customThemeDao()))
    private val encryptor = IdentityKeyEncryptor()
    val keyProvider = IdentityKeyProvider(context, db.localIdentityDao(), encryptor)
    val identities =
        IdentityRepository(
            db.localIdentityDao(), db, context, Dispatchers.IO, encryptor,
            IdentityKeyMigrator(context, db.localIdentityDao(), encryptor), keyProvider,
        )
    val interfaces = InterfaceRepository(interfaceDb.interfaceDao())
    val conversations =
        ConversationRepository(
            db.conversationDao(), db.messageDao(), db.peerIdentityDao(), db.localIdentityDao(),
            AttachmentStorageManager(context), db.draftDao(), db.threadDao(), db,
        )
    val announces = AnnounceRepository(db.announceDao())
    val contacts = ContactRepository(db.contactDao(), db.localIdentityDao(), db.announceDao())
    val preferredNodes = PreferredPropagationNodeRepository(db.preferredPropagationNodeDao())
    val transportObserver = InterfaceTransportObserver(context, interfaces, transportAdmin)
    val notificationHelper = NotificationHelper(context, settings, ActiveConversationManager())
    val messageCollector =
        MessageCollector(rnsCore, rnsLxmf, conversations, announces, contacts, identities, notificationHelper, db.peerIconDao(), db.messageDao())
    /**
     * Managers that take scope launch their work on virtual time, so it runs only inside pump's
     * runCurrent calls.
     */
    val autoAnnounce = AutoAnnounceManager(settings, identities, rnsCore, scope)
    val propagation =
        PropagationNodeManager(
            settings, contacts, announces, rnsCore, rnsLxmf, preferredNodes, transportObserver, scope, Dispatchers.Default, Clock.systemUTC(),
        )
    val telemetry = TelemetryCollectorManager(context, settings, rnsCore, rnsLxmf, rnsTelemetry, identities, scope)
    val configManager =
        InterfaceDatabaseModule.provideInterfaceConfigManager(
            context, rnsCore, transportAdmin, interfaces, identities, keyProvider, conversations, messageCollector, db, settings,
            autoAnnounce, IdentityResolutionManager(contacts, conversations, rnsCore), propagation, transportObserver, scope,
        )

    /**
     * This runBlocking is the one in network.columba.app, which keeps the main looper running
     * while the block waits.
     */
    init {
        runBlocking {
            // The DataStore outlives a single test in the process, so it is cleared to start each
            // fixture from default settings.
            context.dataStore.edit { it.clear() }
            // One active identity named Ann, so managers that look up the active identity find
            // one.
            db.localIdentityDao().insertIdentity(
                LocalIdentityEntity("ab".repeat(16), "Ann", "cd".repeat(16), "/id/ann", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true),
            )
        }
    }

    /**
     * Filters a copy taken under the list's lock, so calls recorded meanwhile do not disturb it.
     */
    fun named(name: String): List<Call> = synchronized(calls) { calls.filter { it.name == name } }

    /** Runs the virtual-time work until [done], giving the DataStore's own threads time to answer. */
    fun pump(done: () -> Boolean) {
        // At least 500 rounds and 30 s: CI machines are loaded and each round may take long. Instant reads the
        // wall clock; Robolectric answers System.currentTimeMillis from the looper's own clock.
        val end = Instant.now().toEpochMilli() + 30_000
        // The loop ends only after both 500 rounds and 30 seconds of wall time have passed, unless
        // done() returns true first.
        var round = 0
        while (round++ < 500 || Instant.now().toEpochMilli() < end) {
            // runCurrent runs only tasks due at the current virtual time and does not advance it,
            // so work waiting on a delay stays pending here.
            scope.testScheduler.runCurrent()
            if (done()) return
            // Real sleep gives the DataStore's and Dispatchers.IO's threads time to finish what
            // the condition waits on.
            Thread.sleep(10)
        }
        // The failure lists every recorded call name, to show how far the app got.
        error("condition not reached; calls: ${calls.map { it.name }}")
    }

    fun close() {
        // The settings store is one per process, and a write's transform runs on its caller's dispatcher: a write
        // that the app began on this virtual-time scope would hold the store for the next test. The scope runs
        // until a write of ours has gone through after it.
        val written = CoroutineScope(Dispatchers.IO).async { context.dataStore.edit { } }
        // Pumping the scope lets a write started there finish, which in turn lets the empty edit
        // complete.
        pump { written.isCompleted }
        // The databases close only after pending work on scope has finished.
        db.close()
        interfaceDb.close()
    }
}
