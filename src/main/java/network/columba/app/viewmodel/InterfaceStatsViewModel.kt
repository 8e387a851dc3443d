/*
 * Shows one stored interface by its navigation id, with its configuration, pending mark and live
 * counters. Three coroutines keep the state current: one follows the stored row, one follows the
 * pending ids, and one polls the stack every POLL_MS. When the id argument is missing, none of
 * them start and the state carries an error.
 */
package network.columba.app.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.repository.InterfaceRepository
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.service.InterfaceConfigManager

/** One interface's settings and its live counters. */
data class InterfaceStatsState(
    val interfaceId: Long? = null,
    val config: InterfaceConfig? = null,
    val isLoading: Boolean = true,
    val notFound: Boolean = false,
    val online: Boolean? = null,
    val rxBytes: Long = 0,
    val txBytes: Long = 0,
    val rssi: Int? = null,
    val isPending: Boolean = false,
    val error: UiMessage? = null,
)

/**
 * Backs the statistics screen of the interface named by the navigation argument "interfaceId":
 * its settings from the repository and, while it is enabled, its counters polled from the stack.
 */
@HiltViewModel
class InterfaceStatsViewModel
    /**
     * The SavedStateHandle carries the navigation argument read once into interfaceId.
     */
    @Inject
    constructor(
        private val savedStateHandle: SavedStateHandle,
        private val interfaceRepository: InterfaceRepository,
        private val transportAdmin: RnsTransportAdmin,
        private val configManager: InterfaceConfigManager,
        @param:ApplicationContext private val context: Context,
    ) : ViewModel() {
        // Null when the argument is absent or is not stored as a Long.
        private val interfaceId: Long? = savedStateHandle.get<Long>(ARG_INTERFACE_ID)

        private val _state = MutableStateFlow(InterfaceStatsState(interfaceId = interfaceId))
        val state: StateFlow<InterfaceStatsState> = _state.asStateFlow()

        init {
            if (interfaceId == null) {
                _state.update { it.copy(isLoading = false, error = UiMessage.Text(R.string.iface_stats_invalid_id)) }
            } else {
                viewModelScope.launch {
                    // A deleted row emits null, which sets notFound and, on the next poll, clears
                    // online.
                    interfaceRepository.getInterfaceById(interfaceId).collect { config ->
                        _state.update { it.copy(config = config, notFound = config == null, isLoading = false) }
                    }
                }
                viewModelScope.launch {
                    configManager.pendingInterfaceIds.collect { ids -> _state.update { it.copy(isPending = interfaceId in ids) } }
                }
                viewModelScope.launch {
                    // The loop ends only when viewModelScope is cancelled. The first poll can run
                    // before the config has loaded and then only sets online to null.
                    while (true) {
                        refreshStats()
                        delay(POLL_MS)
                    }
                }
            }
        }

        /** Reads the counters of the interface; a disabled or unknown one has none. */
        suspend fun refreshStats() {
            // The early return leaves the byte counters and rssi from the last successful read in
            // place.
            val config = _state.value.config?.takeIf { it.enabled } ?: return _state.update { it.copy(online = null) }
            try {
                val stats = transportAdmin.getInterfaceStats(config.name)
                val rssi =
                    if (config is InterfaceConfig.RNode && stats["online"] == true) runCatching { configManager.getRNodeRssi() }.getOrNull() else null
                _state.update {
                    it.copy(
                        online = stats["online"] as? Boolean,
                        rxBytes = (stats["rxb"] as? Number)?.toLong() ?: 0,
                        txBytes = (stats["txb"] as? Number)?.toLong() ?: 0,
                        rssi = rssi,
                        error = null,
                    )
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                _state.update { it.copy(error = e.toUiMessage(R.string.iface_toggle_failed)) }
            }
        }

        fun setEnabled(enabled: Boolean) {
            // Without an id there is nothing to change, so the call does nothing.
            val id = interfaceId ?: return
            viewModelScope.launch {
                try {
                    interfaceRepository.setInterfaceEnabled(id, enabled)
                    configManager.setPendingChanges(true, id)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    _state.update { it.copy(error = e.toUiMessage(R.string.iface_toggle_failed)) }
                }
            }
        }

        companion object {
            /** The navigation argument holding the interface's row id (Long). */
            const val ARG_INTERFACE_ID = "interfaceId"
            /**
             * Two seconds between polls.
             */
            private const val POLL_MS = 2_000L
        }
    }
