package network.columba.app

import android.app.NotificationManager
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat
import dagger.hilt.android.HiltAndroidApp
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.notifications.UiPresencePublisher
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.host.ReticulumService
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.app.rns.host.di.ProcessAwareBackendModule
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import network.columba.app.rns.host.process.ProcessType
import network.columba.app.service.AutoAnnounceManager
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.IncomingCallPresenter
import network.columba.app.service.MessageCollector
import network.columba.app.service.PropagationNodeManager
import network.columba.app.service.TelemetryCollectorManager
import network.columba.app.service.manager.InterfaceTransportObserver
import network.columba.app.service.manager.RnsTransportRecoveryManager
import network.columba.app.startup.ConfigApplyFlagManager
import network.columba.app.startup.ServiceIdentityVerifier
import network.columba.app.startup.StartupConfigLoader
import network.columba.app.telemetry.CrashReporter
import network.columba.app.telemetry.CrashReporterProvider
import network.columba.app.util.CrashReportManager

/**
 * The application. In the UI process it starts ReticulumService, starts the stack there with the
 * saved configuration and sets the app-side managers going; in the service's `:reticulum` process
 * it only holds the injected singletons the service uses.
 */
@HiltAndroidApp
class ColumbaApplication : Hilt_ColumbaApplication() {
    @Inject lateinit var rnsCore: RnsCore

    @Inject lateinit var rnsLxmf: RnsLxmf

    @Inject lateinit var rnsTelephony: RnsTelephony

    @Inject lateinit var rnsTransportAdmin: RnsTransportAdmin

    @Inject lateinit var startupConfigLoader: StartupConfigLoader

    @Inject lateinit var configApplyFlagManager: ConfigApplyFlagManager

    @Inject lateinit var serviceIdentityVerifier: ServiceIdentityVerifier

    @Inject lateinit var messageCollector: MessageCollector

    @Inject lateinit var incomingCallPresenter: IncomingCallPresenter

    @Inject lateinit var conversationRepository: ConversationRepository

    @Inject lateinit var contactRepository: ContactRepository

    @Inject lateinit var interfaceRepository: InterfaceRepository

    @Inject lateinit var autoAnnounceManager: AutoAnnounceManager

    @Inject lateinit var identityRepository: IdentityRepository

    @Inject lateinit var identityKeyProvider: IdentityKeyProvider

    @Inject lateinit var settingsRepository: SettingsRepository

    @Inject lateinit var identityResolutionManager: IdentityResolutionManager

    @Inject lateinit var propagationNodeManager: PropagationNodeManager

    @Inject lateinit var crashReportManager: CrashReportManager

    @Inject lateinit var telemetryCollectorManager: TelemetryCollectorManager

    @Inject lateinit var interfaceTransportObserver: InterfaceTransportObserver

    @Inject lateinit var rnsTransportRecoveryManager: RnsTransportRecoveryManager

    val crashReporter: CrashReporter = CrashReporterProvider.create()

    val serviceSettingsAccessor: ServiceSettingsAccessor by lazy { PersistenceModule.provideServiceSettingsAccessor(this) }

    // The start runs on the main thread's queue, after onCreate has returned.
    private val applicationScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate() {
        super.onCreate()
        if (ProcessAwareBackendModule.provideProcessType(this) != ProcessType.UI) return
        applicationScope.launch { CrashReportingInitializer(this@ColumbaApplication)(this) }
        // The service reads the notification, call and message sender settings from what this writes.
        applicationScope.launch { settingsRepository.mirrorCrossProcessSettings() }
        UiPresencePublisher(this).start()
        ContextCompat.startForegroundService(this, Intent(this, ReticulumService::class.java).setAction(ReticulumService.ACTION_START))
        applicationScope.launch { rnsCore.networkStatus.collect(NetworkStatusCollector(this@ColumbaApplication)) }
        interfaceTransportObserver.start(applicationScope)
        applicationScope.launch {
            val displayName = startStack()
            identityResolutionManager.restorePeerIdentities()
            IdentityEnsurer(this@ColumbaApplication, displayName)(this)
            messageCollector.startCollecting(applicationScope)
            incomingCallPresenter.start(applicationScope)
            autoAnnounceManager.start()
            propagationNodeManager.start()
            telemetryCollectorManager.start()
            rnsTransportRecoveryManager.start()
        }
    }

    /**
     * Starts the stack with the saved configuration unless the service runs it already; a service
     * still running another identity than the active one is restarted. Returns the display name.
     */
    private suspend fun startStack(): String? {
        val storage = File(filesDir, STORAGE_DIR).absolutePath
        val identity = identityRepository.getActiveIdentitySync()
        // A key that can't be read (e.g. restored without this device's keystore) waits for the unlock screen.
        val key =
            identity?.let {
                identityKeyProvider.getDecryptedKey(it.identityHash).onFailure { settingsRepository.setNeedsIdentityUnlock(true) }.getOrNull()
            }
        val config = startupConfigLoader.loadConfig(storage).copy(deliveryIdentityKey = key)
        if (rnsCore.networkStatus.first() == NetworkStatus.READY) {
            val serviceIdentity = rnsLxmf.getLxmfIdentity().getOrNull()?.hash?.joinToString("") { "%02x".format(it) }
            if (serviceIdentityVerifier.verify(serviceIdentity)) return config.displayName
            rnsCore.shutdown()
        }
        rnsCore.initialize(config).onFailure { Log.e(TAG, "Stack start failed", it) }
        // Started without the active identity's key: once the unlock screen stores it, the stack restarts with it.
        if (identity != null && key == null) {
            applicationScope.launch {
                settingsRepository.needsIdentityUnlockFlow.first { !it }
                rnsTransportRecoveryManager.recover("Identity unlocked")
            }
        }
        return config.displayName
    }

    /** The status line the service notification and the saved last status show for [status]. */
    fun networkStatusToServiceString(status: NetworkStatus): String = ReticulumService.statusText(this, status)

    /** Shows [status] in the service's ongoing notification. */
    fun updateServiceNotification(status: String) {
        getSystemService(NotificationManager::class.java)
            ?.notify(ReticulumService.NOTIFICATION_ID, ReticulumService.buildNotification(this, status))
    }

    private companion object {
        const val TAG = "ColumbaApplication"
        const val STORAGE_DIR = "reticulum"
    }
}
