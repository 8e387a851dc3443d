/*
 * Runs the backend in its own process as a foreground service, and stores and notifies what it
 * receives. onCreate starts collectors on the service scope for messages, announces, network
 * status and reactions, and starts signature reconciliation. onStartCommand moves the service to
 * the foreground and starts the backend from the saved snapshot. onBind returns a binder whose
 * backend routes the app's initialize through the initializer. Both kinds of start take initLock,
 * so they run one after the other. Cancelling the scope in onDestroy ends all collectors and any
 * pending start.
 */
package network.columba.app.rns.host

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.ReceivedMessage
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.app.rns.host.notifications.ServiceMessageNotifier
import network.columba.app.rns.host.persistence.BackendInitializer
import network.columba.app.rns.host.persistence.PendingSignatureVerification
import network.columba.app.rns.host.persistence.ReceivedMessagePersist
import network.columba.app.rns.host.persistence.ServicePersistenceManager
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.rns.ipc.server.ServerRnsBackend
import javax.inject.Inject

/**
 * Hosts the Reticulum backend in the `:reticulum` process. Started in the foreground by
 * [ACTION_START], it starts the backend from the saved config and the active identity; a bound
 * client (the UI process) gets [rnsBackend] served as [ServerRnsBackend], whose calls run on the
 * service's scope. Whatever arrives is stored and notified here, whether the app runs or not.
 */
@AndroidEntryPoint(Service::class)
class ReticulumService : Hilt_ReticulumService() {
    /**
     * Set during super.onCreate(), before the rest of onCreate uses it.
     */
    @Inject
    lateinit var rnsBackend: RnsBackend

    @Inject
    lateinit var backendInitializer: BackendInitializer

    /**
     * A SupervisorJob keeps one failed collector from cancelling the others. Every collector and
     * binder call runs on the IO dispatcher.
     */
    private val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // A start from the snapshot and one from the app must not run into each other.
    private val initLock = Mutex()

    /**
     * contactsOnly gets a function reference rather than a value, so the setting is not fixed when
     * persistence is built.
     */
    private val persistence by lazy {
        ServicePersistenceManager(PersistenceModule.database(this), contactsOnly = settingsAccessor::blockUnknownSenders)
    }
    private val settingsAccessor by lazy { ServiceSettingsAccessor(this) }
    private val messageNotifier by lazy { ServiceMessageNotifier(this, persistence, settingsAccessor) }
    /**
     * Built on the first bind. Every later bind returns the same instance.
     */
    private val binder by lazy { ServerRnsBackend(ConfigKeepingBackend(), serviceScope) }

    /**
     * Until startForeground has run, onStatus only stores the text and posts nothing.
     */
    @Volatile
    private var inForeground = false

    @Volatile
    private var statusText: String? = null

    override fun onCreate() {
        // Must run first, so that the injected fields are set before the collectors use them.
        super.onCreate()
        messageNotifier.createChannels()
        serviceScope.launch { rnsBackend.lxmf.observeMessages().collect { onMessage(it) } }
        serviceScope.launch {
            rnsBackend.core.observeAnnounces().collect {
                // The peer's identity is stored before its announce.
                persistence.persistPeerIdentity(it.destinationHash.toHex(), it.identity.publicKey)
                persistence.persistAnnounce(it)
            }
        }
        serviceScope.launch { rnsBackend.core.networkStatus.collect { onStatus(it) } }
        serviceScope.launch {
            // A failed reaction write is logged inside collect, so the collector keeps running.
            rnsBackend.transportAdmin.reactionReceivedFlow.filterNotNull().collect { reaction ->
                runCatching { persistence.persistReaction(reaction) }.onFailure { Log.e(TAG, "Received reaction not stored", it) }
            }
        }
        // Runs on the service scope and ends with it.
        PendingSignatureVerification(PersistenceModule.database(this)).startReconciliation(serviceScope)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int,
    ): Int {
        // A null intent also counts as a start, which covers a sticky restart after the process is
        // killed.
        if (intent == null || intent.action == ACTION_START) {
            startInForeground()
            serviceScope.launch { startFromSnapshot() }
        }
        return START_STICKY
    }

    /**
     * The binder is built on the first call.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onDestroy() {
        // Cancelling first stops the collectors before the platform destroys the service.
        serviceScope.cancel()
        super.onDestroy()
    }

    private suspend fun onMessage(message: ReceivedMessage) {
        val result =
            runCatching { persistence.persistReceivedMessage(message) }
                .onFailure { Log.e(TAG, "Received message ${message.messageHash.take(16)} not stored", it) }
                .getOrNull()
        // Only a newly inserted message is notified. A failure (which gives null) and every other
        // result post nothing.
        if (result is ReceivedMessagePersist.Inserted) messageNotifier.notifyReceivedMessage(result)
    }

    /** Starts the backend unless it runs already (the app may have started it first). */
    private suspend fun startFromSnapshot() =
        initLock.withLock {
            // The status is read at this moment, inside the lock, so a start the app finished
            // first is seen.
            val status = rnsBackend.core.networkStatus.first()
            // Starts only from SHUTDOWN or ERROR. For example, a backend the app already brought
            // to READY or INITIALIZING is left alone.
            if (status != NetworkStatus.SHUTDOWN && status !is NetworkStatus.ERROR) return@withLock
            // A null result means that no snapshot has been saved yet.
            val result = backendInitializer.initializeFromSnapshot(rnsBackend.core)
            when {
                result == null -> Log.i(TAG, "Nothing to start from yet; waiting for the app's config")
                result.isFailure -> Log.e(TAG, "Backend start from the saved config failed", result.exceptionOrNull())
            }
        }

    private fun onStatus(status: NetworkStatus) {
        val text = statusText(this, status)
        // Always stored, so a later startInForeground shows the latest status.
        statusText = text
        // Re-posting with the same id replaces the foreground notification's text.
        if (inForeground) getSystemService(NotificationManager::class.java)?.notify(NOTIFICATION_ID, buildNotification(this, text))
    }

    private fun startInForeground() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(
                    NOTIFICATION_CHANNEL_ID,
                    getString(R.string.notif_channel_reticulum_name),
                    NotificationManager.IMPORTANCE_LOW,
                ).apply { description = getString(R.string.notif_channel_reticulum_description) }
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
        // Until the backend reports, the status the app last saved (ServiceStatusSaver) is shown.
        val text = statusText ?: settingsAccessor.getLastNetworkStatus() ?: getString(R.string.notif_status_initializing)
        val notification = buildNotification(this, text)
        // Android Q and later need a foreground service type. Earlier versions pass 0.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE else 0
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, type)
        // Set only after the notification is posted, so onStatus never posts before
        // startForeground.
        inForeground = true
    }

    /** The backend as served to the app: a start with the app's config goes through [backendInitializer]. */
    private inner class ConfigKeepingBackend : RnsBackend by rnsBackend {
        /**
         * Only initialize is overridden. Every other member of the backend and its core is
         * delegated unchanged.
         */
        override val core: RnsCore =
            object : RnsCore by rnsBackend.core {
                override suspend fun initialize(config: ReticulumConfig): Result<Unit> =
                    initLock.withLock { backendInitializer.initialize(rnsBackend.core, config) }
            }
    }

    companion object {
        private const val TAG = "ReticulumService"

        /** Starts the service in the foreground (BootAutostartReceiver, the app's start). */
        const val ACTION_START = "network.columba.app.service.START"
        const val NOTIFICATION_CHANNEL_ID = "reticulum_service"
        /**
         * The same id is used for startForeground and for status updates, so each update replaces
         * the notification.
         */
        const val NOTIFICATION_ID = 1

        /** The status line the service notification shows for [status]. */
        fun statusText(
            context: Context,
            status: NetworkStatus,
        ): String =
            context.getString(
                when (status) {
                    // The when covers every NetworkStatus case. CONNECTING is shown with the
                    // reconnecting text.
                    NetworkStatus.READY -> R.string.notif_status_connected
                    NetworkStatus.INITIALIZING -> R.string.notif_status_initializing
                    NetworkStatus.CONNECTING -> R.string.notif_status_reconnecting
                    NetworkStatus.SHUTDOWN -> R.string.notif_status_disconnected
                    is NetworkStatus.ERROR -> R.string.notif_status_error
                },
            )

        /** The ongoing service notification with [text] as its status line. */
        fun buildNotification(
            context: Context,
            text: String,
        ): Notification =
            NotificationCompat
                .Builder(context, NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_stat)
                .setContentTitle(context.getString(R.string.notif_foreground_title))
                .setContentText(text)
                .setOngoing(true)
                .build()
    }
}
