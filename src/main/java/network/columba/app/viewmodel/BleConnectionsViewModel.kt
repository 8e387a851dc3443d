/*
 * Follows the BLE status repository's connection-details JSON and flattens it into one list of
 * peers across all interfaces for the screen's state. refresh() cancels any previous collection
 * and starts a new one; init calls it once. A parse or flow error stops collection and shows an
 * error until the next refresh.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.repository.BleStatusRepository
import org.json.JSONArray
import org.json.JSONObject

/** One BLE peer as the stack reports it. */
data class BleConnectionInfo(
    val address: String,
    val name: String?,
    val identityHash: String?,
    val rssi: Int?,
    val connectionType: String,
    val bytesReceived: Long,
    val bytesSent: Long,
)

/** What the BLE connections screen shows. */
data class BleConnectionsState(
    val isLoading: Boolean = true,
    val bluetoothEnabled: Boolean = true,
    val connections: List<BleConnectionInfo> = emptyList(),
    val error: UiMessage? = null,
)

/**
 * The BLE peers of the AndroidBLE interfaces: the stack reports each interface with its "peers"
 * (address, name, identity_hash, rssi, connection_type, bytes_received, bytes_sent).
 */
@HiltViewModel
class BleConnectionsViewModel
    @Inject
    constructor(
        private val bleStatusRepository: BleStatusRepository,
    ) : ViewModel() {
        private val _state = MutableStateFlow(BleConnectionsState())
        val state: StateFlow<BleConnectionsState> = _state.asStateFlow()

        // Only one collection runs at a time; refresh cancels the old one before starting the
        // next.
        private var collectJob: Job? = null

        init {
            refresh()
        }

        /** Reads the connections again and follows their changes. */
        fun refresh() {
            collectJob?.cancel()
            // Re-reads the Bluetooth switch state on each refresh only; it is not updated by later
            // emissions.
            _state.update { it.copy(isLoading = true, error = null, bluetoothEnabled = bleStatusRepository.isBluetoothEnabled()) }
            collectJob =
                viewModelScope.launch {
                    try {
                        // Each emission is parsed in full and replaces the whole connection list.
                        bleStatusRepository.connectionDetails.collect { details ->
                            _state.update { it.copy(isLoading = false, connections = parseConnections(details), error = null) }
                        }
                    } catch (e: CancellationException) {
                        // Rethrown so that cancelling the job from refresh or on clearing is not
                        // shown as a loading error.
                        throw e
                    } catch (e: Exception) {
                        // An exception, including malformed JSON, ends the collection; later
                        // changes are not shown until refresh is called.
                        _state.update { it.copy(isLoading = false, error = e.toUiMessage(R.string.ble_status_error_loading)) }
                    }
                }
        }

        internal fun parseConnections(details: String): List<BleConnectionInfo> {
            // The details are a JSON array of interfaces; an interface without "peers" contributes
            // no entries.
            val interfaces = JSONArray(details)
            return (0 until interfaces.length()).flatMap { i ->
                val peers = interfaces.getJSONObject(i).optJSONArray("peers") ?: JSONArray()
                (0 until peers.length()).map { peerInfo(peers.getJSONObject(it)) }
            }
        }

        // "address" is required, and its absence throws, which lands in the error state. An empty
        // or missing name or identity_hash becomes null, and rssi is null unless present.
        // connection_type defaults to "central", and the byte counts default to 0.
        private fun peerInfo(peer: JSONObject) =
            BleConnectionInfo(
                address = peer.getString("address"),
                name = peer.optString("name").ifEmpty { null },
                identityHash = peer.optString("identity_hash").ifEmpty { null },
                rssi = if (peer.has("rssi")) peer.getInt("rssi") else null,
                connectionType = peer.optString("connection_type", "central"),
                bytesReceived = peer.optLong("bytes_received"),
                bytesSent = peer.optLong("bytes_sent"),
            )
    }
