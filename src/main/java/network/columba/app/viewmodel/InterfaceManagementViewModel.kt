/*
 * Shows the saved network interfaces with their live stats and lets the user toggle, add, delete
 * and apply them. Changed interface ids are tracked as pending in InterfaceConfigManager.
 * applyChanges either hot-reloads the enabled interfaces allowed on the current transport or asks
 * the config manager to apply the changes, and afterwards clears the pending marks for rows that
 * stayed unchanged. Status is refreshed whenever the stored list, the pending set or the
 * transport's interface status changes.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.repository.BleStatusRepository
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.StoredInterface
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.host.manager.allows
import network.columba.app.rns.host.manager.filterByTransport
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.manager.InterfaceTransportObserver

/** What the interface list shows: the interfaces, which are online, which wait to be applied. */
data class InterfaceManagementState(
    val interfaces: List<StoredInterface> = emptyList(),
    val stats: Map<String, Map<String, Any>> = emptyMap(),
    val pendingIds: Set<Long> = emptySet(),
    val pausedNames: Set<String> = emptySet(),
    val bluetoothEnabled: Boolean = true,
    val isLoading: Boolean = true,
    val isApplying: Boolean = false,
    val message: UiMessage? = null,
) {
    /**
     * True as soon as any interface id is marked pending.
     */
    val hasPendingChanges: Boolean get() = pendingIds.isNotEmpty()
}

/**
 * The configured interfaces: switch one on or off, delete it, and apply the changes — live when
 * the backend reloads interfaces, by restarting the stack otherwise.
 */
@HiltViewModel
class InterfaceManagementViewModel
    /**
     * Each dependency is injected; the transport observer supplies the current transport, which
     * decides which interfaces are paused.
     */
    @Inject
    constructor(
        private val interfaceRepository: InterfaceRepository,
        private val configManager: InterfaceConfigManager,
        private val bleStatusRepository: BleStatusRepository,
        private val transportAdmin: RnsTransportAdmin,
        private val transportObserver: InterfaceTransportObserver,
        private val rnsBackend: RnsBackend,
    ) : ViewModel() {
        private val _state = MutableStateFlow(InterfaceManagementState())
        val state: StateFlow<InterfaceManagementState> = _state.asStateFlow()

        init {
            viewModelScope.launch {
                // Each emission of either flow replaces the interfaces and pending ids and then
                // refreshes the status. refreshStatus reads the interfaces from the state, so it
                // has to run after this update.
                combine(interfaceRepository.getAllStoredInterfaces(), configManager.pendingInterfaceIds, ::Pair).collect { (interfaces, pending) ->
                    _state.update { it.copy(interfaces = interfaces, pendingIds = pending, isLoading = false) }
                    refreshStatus()
                }
            }
            // Status changes from the stack refresh the stats with the interface list as it was
            // last stored.
            viewModelScope.launch { transportAdmin.interfaceStatusChanged.collect { refreshStatus() } }
        }

        /** Reads each enabled interface's stats from the stack; one that fails reads as absent. */
        suspend fun refreshStatus() {
            // A single snapshot of the transport is taken, so all interfaces are judged against
            // the same transport.
            val transport = transportObserver.snapshotTransport()
            val enabled = _state.value.interfaces.map { it.config }.filter { it.enabled }
            // associate keys the stats by name, so when two enabled interfaces share a name, only
            // the later one's stats remain.
            val stats =
                enabled.associate { config ->
                    config.name to
                        try {
                            transportAdmin.getInterfaceStats(config.name)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: Exception) {
                            emptyMap()
                        }
                }
            // A paused interface is one that is enabled but whose networkRestriction does not
            // allow the current transport.
            _state.update { s ->
                s.copy(
                    stats = stats,
                    pausedNames = enabled.filterNot { it.networkRestriction.allows(transport) }.map { it.name }.toSet(),
                    bluetoothEnabled = bleStatusRepository.isBluetoothEnabled(),
                )
            }
        }

        fun toggleInterface(
            id: Long,
            enabled: Boolean,
        ) {
            // The interface is marked pending only after the enabled flag has been saved; if
            // saving throws, nothing is marked.
            viewModelScope.launch {
                runOrReport(R.string.iface_toggle_failed) {
                    interfaceRepository.setInterfaceEnabled(id, enabled)
                    configManager.setPendingChanges(true, id)
                }
            }
        }

        /** Saves a new interface and marks it to be applied, as the TCP client wizard does. */
        fun addInterface(config: InterfaceConfig) {
            viewModelScope.launch {
                // The id returned by insertInterface is the one marked pending.
                runOrReport(R.string.iface_save_failed) { configManager.setPendingChanges(true, interfaceRepository.insertInterface(config)) }
            }
        }

        fun deleteInterface(id: Long) {
            viewModelScope.launch {
                runOrReport(R.string.iface_delete_failed) {
                    interfaceRepository.deleteInterface(id)
                    // The deleted id stays pending, so the next apply removes it from the running
                    // stack.
                    configManager.setPendingChanges(true, id)
                    _state.update { it.copy(message = UiMessage.Text(R.string.iface_deleted)) }
                }
            }
        }

        /** Brings the running stack in line with the saved interfaces. */
        fun applyChanges() {
            // The flag is checked and set on the caller's thread before launching, so a second
            // call while one apply is running is ignored.
            if (_state.value.isApplying) return
            _state.update { it.copy(isApplying = true) }
            viewModelScope.launch {
                // The pending ids are captured before applying, so ids added during the apply are
                // not cleared by it.
                val pending = configManager.pendingInterfaceIds.value
                val applied =
                    if (rnsBackend.capabilities.value.interfaces.hotReloadInterfaces) {
                        runOrReport(R.string.iface_apply_failed) {
                            val stored = interfaceRepository.getAllStoredInterfaces().first()
                            val enabled = stored.map { it.config }.filter { it.enabled }
                            transportAdmin.reloadInterfaces(filterByTransport(enabled, transportObserver.snapshotTransport()))
                            // An interface changed during the reload keeps its mark: the reload applied it as read before.
                            val now = interfaceRepository.getAllStoredInterfaces().first()
                            // A row counts as applied when the row read before the reload equals,
                            // by ==, the row read after it. A deleted id is absent from both
                            // reads, null equals null, so its mark is cleared too.
                            pending
                                .filter { id -> stored.find { it.id == id } == now.find { it.id == id } }
                                .forEach { configManager.setPendingChanges(false, it) }
                        }
                    } else {
                        // Here failure is reported through the Result, not an exception, so the
                        // message is set explicitly.
                        configManager.applyInterfaceChanges().isSuccess.also { ok ->
                            if (!ok) _state.update { it.copy(message = UiMessage.Text(R.string.iface_apply_failed)) }
                        }
                    }
                // The success message and the end of applying come before refreshStatus, so the
                // stats reflect the applied stack.
                if (applied) _state.update { it.copy(message = UiMessage.Text(R.string.iface_apply_success)) }
                _state.update { it.copy(isApplying = false) }
                refreshStatus()
            }
        }

        fun clearMessage() = _state.update { it.copy(message = null) }

        // Returns whether block completed, which lets applyChanges decide on the success message.
        // The failure message is built by toUiMessage with the failure string id.
        private suspend fun runOrReport(
            failure: Int,
            block: suspend () -> Unit,
        ): Boolean =
            try {
                block()
                true
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.update { it.copy(message = e.toUiMessage(failure)) }
                false
            }
    }
