/*
 * Exposes the stack's network status, the active identity and that identity's public key as
 * eagerly started StateFlows, plus an interface list and a test-announce result that this class
 * writes itself. The interface list is rebuilt on creation, on every interfaceStatusChanged
 * emission from the transport admin, and after a restart. Shutdown and restart both write a
 * user-shutdown flag to shared preferences synchronously before launching their work on the stack
 * in viewModelScope. A test announce result stays set until clearTestAnnounceResult resets it.
 */
package network.columba.app.viewmodel

import android.content.Context
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.IoDispatcher
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import network.columba.app.service.InterfaceConfigManager

/**
 * Backs the network status screen: the stack's status, its interfaces, a test announce and
 * shutting down or restarting the stack.
 */
@HiltViewModel
class DebugViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val rnsTransportAdmin: RnsTransportAdmin,
        private val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        private val interfaceConfigManager: InterfaceConfigManager,
        private val interfaceRepository: InterfaceRepository,
        @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher,
    ) : ViewModel() {
        // Shared eagerly so a value exists before any collector subscribes; it reads SHUTDOWN
        // until the core's flow emits.
        val networkStatus: StateFlow<NetworkStatus> =
            rnsCore.networkStatus.stateIn(viewModelScope, SharingStarted.Eagerly, NetworkStatus.SHUTDOWN)

        // Null until the repository emits, and whenever there is no active identity; it also feeds
        // activePublicKey, whose mapLatest cancels a recall still running when a newer identity
        // arrives.
        val activeIdentity: StateFlow<LocalIdentityEntity?> =
            identityRepository.activeIdentity.stateIn(viewModelScope, SharingStarted.Eagerly, null)

        /** The active identity's public key in hex, for its QR link (as My identity reads it). */
        @OptIn(ExperimentalCoroutinesApi::class)
        val activePublicKey: StateFlow<String?> =
            activeIdentity
                .mapLatest { identity -> identity?.let { rnsCore.recallIdentity(it.destinationHash.hexToBytes())?.publicKey?.toHex() } }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        // Replaced as a whole by each refreshInterfaces run, never edited in place.
        private val _interfaces = MutableStateFlow<List<InterfaceInfo>>(emptyList())
        val interfaces: StateFlow<List<InterfaceInfo>> = _interfaces.asStateFlow()

        // Null means there is nothing to show; sendTestAnnounce sets it and
        // clearTestAnnounceResult resets it.
        private val _testAnnounceResult = MutableStateFlow<TestAnnounceResult?>(null)
        val testAnnounceResult: StateFlow<TestAnnounceResult?> = _testAnnounceResult.asStateFlow()

        // The first refresh fills the list at once; the collector then triggers a refresh on every
        // status-change emission for as long as viewModelScope lives.
        init {
            refreshInterfaces()
            viewModelScope.launch { rnsTransportAdmin.interfaceStatusChanged.collect { refreshInterfaces() } }
        }

        /** Reads the running interfaces and the ones that failed to start. */
        fun refreshInterfaces() {
            viewModelScope.launch {
                // Any exception thrown while reading the stack leaves an empty list rather than
                // the previous one.
                _interfaces.value =
                    runCatching {
                        // Both stack queries run on the injected IO dispatcher; the result is
                        // assigned back in viewModelScope's context.
                        withContext(ioDispatcher) {
                            @Suppress("UNCHECKED_CAST")
                            val running = rnsTransportAdmin.getDebugInfo()["interfaces"] as? List<Map<String, Any?>> ?: emptyList()
                            running.map {
                                InterfaceInfo(
                                    name = (it["display_name"] ?: it["name"]).toString(),
                                    type = it["type"].toString(),
                                    online = it["online"] == true,
                                )
                            } +
                                rnsTransportAdmin.getFailedInterfaces().map {
                                    // Failed interfaces come after the running ones, always
                                    // offline with an empty type and with a localized name and
                                    // error.
                                    InterfaceInfo(name = it.displayName(context), type = "", online = false, error = it.displayError(context))
                                }
                        }
                    }.getOrElse { emptyList() }
            }
        }

        /** Announces the delivery destination with the active identity's name. */
        fun sendTestAnnounce() {
            viewModelScope.launch {
                // Read once per call; with no active identity the announce goes out with an empty
                // name, and a success then carries a null hash.
                val identity = identityRepository.getActiveIdentitySync()
                // Failure text is the exception message, or its class's simple name when the
                // message is null.
                _testAnnounceResult.value =
                    rnsCore
                        .triggerAutoAnnounce(identity?.displayName.orEmpty())
                        .fold(
                            onSuccess = { TestAnnounceResult(success = true, hexHash = identity?.destinationHash) },
                            onFailure = { TestAnnounceResult(success = false, error = it.message ?: it.javaClass.simpleName) },
                        )
            }
        }

        fun clearTestAnnounceResult() {
            _testAnnounceResult.value = null
        }

        fun shutdownService() {
            // The flag is written before the shutdown coroutine starts, so it is stored whatever
            // rnsCore.shutdown then does.
            setUserShutdown(true)
            viewModelScope.launch { rnsCore.shutdown() }
        }

        /** Restarts the stack with the saved interfaces and the active identity. */
        fun restartService() {
            // Cleared first, so a boot after this call may autostart again even while the restart
            // is still running.
            setUserShutdown(false)
            viewModelScope.launch {
                interfaceConfigManager.applyInterfaceChanges()
                // Runs after applyInterfaceChanges returns, whatever its outcome.
                refreshInterfaces()
            }
        }

        /** BootAutostartPolicy starts nothing after a boot while the user has shut the service down. */
        private fun setUserShutdown(value: Boolean) {
            // File "columba_prefs" and key "is_user_shutdown" must match what the boot policy
            // reads; the KTX edit block applies asynchronously by default.
            context.getSharedPreferences("columba_prefs", Context.MODE_PRIVATE).edit { putBoolean("is_user_shutdown", value) }
        }
    }
