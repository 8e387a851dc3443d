/*
 * Keeps the discovered-interfaces screen in one MutableStateFlow of DiscoveredInterfacesState,
 * changed only through update and copy. On creation one coroutine reads the saved autoconnect
 * settings and pending-restart flag and then loads the list, while a second, independent coroutine
 * hands ready network statuses to a ReadyStatusCollector that receives this instance. Toggles are
 * saved through SettingsRepository and then pushed to the stack; the interface mode change only
 * marks a restart as pending, which applyPendingRestart clears after applying the interface
 * config. calculateDistance and isAutoconnected only read the current state snapshot.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.DiscoveredInterface
import network.columba.app.service.InterfaceConfigManager

/** What the discovered-interfaces screen shows. */
data class DiscoveredInterfacesState(
    val interfaces: List<DiscoveredInterface> = emptyList(),
    val autoconnectedEndpoints: Set<String> = emptySet(),
    val discoveryEnabled: Boolean = false,
    val autoconnectDiscoveredCount: Int = 0,
    val autoconnectIfacOnly: Boolean = false,
    val autoconnectInterfaceMode: String? = null,
    val pendingRestart: Boolean = false,
    val userLatitude: Double? = null,
    val userLongitude: Double? = null,
    val isLoading: Boolean = true,
    val uiMessage: UiMessage? = null,
)

/**
 * Interfaces announced on the network (interface discovery), with the discovery and autoconnect
 * settings; the list is loaded again each time the network becomes ready.
 */
@HiltViewModel
class DiscoveredInterfacesViewModel
    /**
     * The internal members can be reached from elsewhere in the module, such as by the collector
     * that is given this instance.
     */
    @Inject
    constructor(
        internal val transportAdmin: RnsTransportAdmin,
        internal val settingsRepository: SettingsRepository,
        private val interfaceRepository: InterfaceRepository,
        internal val rnsBackend: RnsBackend,
        private val configManager: InterfaceConfigManager,
    ) : ViewModel() {
        // isLoading starts true, so the screen shows loading until the first load finishes or
        // fails.
        internal val _state = MutableStateFlow(DiscoveredInterfacesState())
        val state: StateFlow<DiscoveredInterfacesState> = _state.asStateFlow()

        init {
            viewModelScope.launch {
                // The four settings are read one after another and written in a single update;
                // first() takes the pending flag's current value once and does not follow later
                // changes.
                _state.update {
                    it.copy(
                        autoconnectDiscoveredCount = settingsRepository.getAutoconnectDiscoveredCount(),
                        autoconnectIfacOnly = settingsRepository.getAutoconnectIfacOnly(),
                        autoconnectInterfaceMode = settingsRepository.getAutoconnectInterfaceMode(),
                        pendingRestart = settingsRepository.getPendingDiscoveryRestart().first(),
                    )
                }
                // Runs only after the settings are in state; the ready-status coroutine below may
                // also trigger a load at the same time.
                loadDiscoveredInterfaces()
            }
            viewModelScope.launch {
                // Runs apart from the coroutine above, so the two may finish in either order.
                ReadyNetworkStatusFlow(rnsBackend.core.networkStatus).collect(ReadyStatusCollector(this@DiscoveredInterfacesViewModel))
            }
        }

        /** Reads the discovered interfaces, which of them are autoconnected and whether discovery is on. */
        suspend fun loadDiscoveredInterfaces() {
            // Set before the stack calls; every path below except cancellation clears it again.
            _state.update { it.copy(isLoading = true) }
            // The three reads run in order, and a throw from any of them discards all three; a
            // CancellationException is rethrown, so a cancelled load leaves isLoading true.
            runCatching {
                Triple(
                    transportAdmin.getDiscoveredInterfaces(),
                    transportAdmin.getAutoconnectedEndpoints(),
                    transportAdmin.isDiscoveryEnabled(),
                )
            }.onSuccess { (interfaces, endpoints, enabled) ->
                _state.update {
                    // Nearest first by hop count; sortedBy is stable, so interfaces with equal
                    // hops keep the order the stack gave.
                    it.copy(
                        interfaces = interfaces.sortedBy { iface -> iface.hops },
                        autoconnectedEndpoints = endpoints,
                        discoveryEnabled = enabled,
                        isLoading = false,
                    )
                }
            }.onFailure { e ->
                if (e is CancellationException) throw e
                // The message falls back to the exception's toString when it has no message.
                _state.update { it.copy(isLoading = false, uiMessage = UiMessage.Raw(e.message ?: e.toString())) }
            }
        }

        fun refresh() {
            viewModelScope.launch { loadDiscoveredInterfaces() }
        }

        fun setAutoconnectCount(count: Int) {
            // State is not touched here; any change to autoconnectDiscoveredCount is left to
            // applyAutoconnectCount.
            viewModelScope.launch { applyAutoconnectCount(count) }
        }

        fun setAutoconnectIfacOnly(enabled: Boolean) {
            // Shown at once, before the setting is saved and applied.
            _state.update { it.copy(autoconnectIfacOnly = enabled) }
            viewModelScope.launch {
                // Saved first, then applied to the running stack.
                settingsRepository.saveAutoconnectIfacOnly(enabled)
                applyAutoconnectIfacOnly(enabled)
            }
        }

        fun setDiscoveryEnabled(enabled: Boolean) {
            viewModelScope.launch {
                // Saved, applied, then reloaded so discoveryEnabled and the list show what the
                // stack now reports.
                settingsRepository.saveDiscoverInterfacesEnabled(enabled)
                applyDiscoveryEnabled(enabled)
                loadDiscoveredInterfaces()
            }
        }

        /** The interface mode autoconnected interfaces get; it is written to the config, so it waits for a restart. */
        fun setAutoconnectInterfaceMode(mode: String) {
            // The mode and pending flag change in state at once, and both are persisted in one
            // call.
            _state.update { it.copy(autoconnectInterfaceMode = mode, pendingRestart = true) }
            viewModelScope.launch { settingsRepository.saveAutoconnectInterfaceModeAndPending(mode, true) }
        }

        /** Restarts the stack so the discovery settings waiting for it take effect. */
        fun applyPendingRestart() {
            // Stays true across the restart; the reload after success or the failure branch clears
            // it.
            _state.update { it.copy(isLoading = true) }
            viewModelScope.launch {
                // On failure pendingRestart stays true in both state and storage, so the restart
                // can be tried again.
                if (configManager.applyInterfaceChanges().isSuccess) {
                    settingsRepository.savePendingDiscoveryRestart(false)
                    _state.update { it.copy(pendingRestart = false) }
                    loadDiscoveredInterfaces()
                } else {
                    _state.update { it.copy(isLoading = false, uiMessage = UiMessage.Text(network.columba.app.R.string.iface_apply_failed)) }
                }
            }
        }

        /** The device's position, for [calculateDistance]. */
        fun setUserLocation(
            latitude: Double,
            longitude: Double,
        ) {
            // Both coordinates are set together, so a distance never mixes an old latitude with a
            // new longitude.
            _state.update { it.copy(userLatitude = latitude, userLongitude = longitude) }
        }

        fun clearUiMessage() {
            _state.update { it.copy(uiMessage = null) }
        }

        /** Great-circle distance in km to [iface]; null while either position is unknown. */
        fun calculateDistance(iface: DiscoveredInterface): Double? {
            // One snapshot, so both user coordinates come from the same state.
            val s = _state.value
            // Any of the four coordinates being null gives null.
            val lat1 = s.userLatitude ?: return null
            val lon1 = s.userLongitude ?: return null
            val lat2 = iface.latitude ?: return null
            val lon2 = iface.longitude ?: return null
            // Haversine formula: for 0°,0° to 0°,1°, dLon is 0.017453 rad, a is about 7.615e-5,
            // the central angle is 0.017453 rad, and the result is about 111.19 km.
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            val a = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLon / 2) * sin(dLon / 2)
            return EARTH_RADIUS_KM * 2 * atan2(sqrt(a), sqrt(1 - a))
        }

        /** Whether the stack connected to [iface] on its own; endpoints are "host:port". */
        fun isAutoconnected(iface: DiscoveredInterface): Boolean {
            val host = iface.reachableOn ?: return false
            return "$host:${iface.port}" in _state.value.autoconnectedEndpoints
        }

        private companion object {
            /**
             * Mean Earth radius in km, which is why calculateDistance returns km.
             */
            const val EARTH_RADIUS_KM = 6371.0
        }
    }
