package network.columba.app.service

import android.content.Context
import android.util.Log
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.service.manager.InterfaceTransportObserver
import network.columba.app.startup.StartupConfigLoader

/**
 * Applies interface and network-setting changes that the running stack cannot take live: it
 * restarts the stack with a config built from the saved state, then restarts what lives on it
 * (message collection, auto-announce, the relay choice). Until then, changed interfaces are kept
 * as pending.
 */
class InterfaceConfigManager(
    private val context: Context,
    internal val rnsCore: RnsCore,
    private val rnsTransportAdmin: RnsTransportAdmin,
    private val interfaceRepository: InterfaceRepository,
    private val identityRepository: IdentityRepository,
    private val identityKeyProvider: IdentityKeyProvider,
    private val conversationRepository: ConversationRepository,
    private val messageCollector: MessageCollector,
    private val database: ColumbaDatabase,
    private val settingsRepository: SettingsRepository,
    private val autoAnnounceManager: AutoAnnounceManager,
    private val identityResolutionManager: IdentityResolutionManager,
    private val propagationNodeManager: PropagationNodeManager,
    private val transportObserver: InterfaceTransportObserver,
    private val applicationScope: CoroutineScope,
) {
    private val applyMutex = Mutex()
    private val configLoader = StartupConfigLoader(interfaceRepository, identityRepository, settingsRepository, transportObserver)

    private val _pendingInterfaceIds = MutableStateFlow<Set<Long>>(emptySet())
    val pendingInterfaceIds: StateFlow<Set<Long>> = _pendingInterfaceIds.asStateFlow()

    /** Marks the interface [interfaceId] as changed but not yet applied, or clears that mark. */
    fun setPendingChanges(
        pending: Boolean,
        interfaceId: Long,
    ) {
        _pendingInterfaceIds.update { if (pending) it + interfaceId else it - interfaceId }
    }

    fun getRNodeRssi(): Int = rnsTransportAdmin.rNodeRssi

    /** Restarts the stack with the saved interfaces and settings; the pending marks go on success. */
    suspend fun applyInterfaceChanges(): Result<Unit> =
        applyMutex.withLock {
            try {
                messageCollector.stopCollecting()
                autoAnnounceManager.stop()
                // A failed shutdown (e.g. a stack that never started) does not stop the restart.
                if (InterfaceConfigShutdown(this)() == null) Log.w(TAG, "Shutdown before restart failed")
                val storage = File(context.filesDir, STORAGE_DIR).absolutePath
                val identity = identityRepository.getActiveIdentitySync()
                val key = identity?.let { identityKeyProvider.getDecryptedKey(it.identityHash).getOrNull() }
                val config = configLoader.loadConfig(storage).copy(deliveryIdentityKey = key)
                rnsCore.initialize(config).getOrThrow()
                identityResolutionManager.restorePeerIdentities()
                messageCollector.startCollecting(applicationScope)
                autoAnnounceManager.start()
                propagationNodeManager.start()
                _pendingInterfaceIds.value = emptySet()
                Result.success(Unit)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.e(TAG, "Applying interface changes failed", e)
                Result.failure(e)
            }
        }

    internal companion object {
        private const val TAG = "InterfaceConfigManager"
        const val STORAGE_DIR = "reticulum"
    }
}
