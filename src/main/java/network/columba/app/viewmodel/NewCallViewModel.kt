/*
 * Drives the new-call lookup flow as states published through a single StateFlow. submit checks
 * and normalizes a typed hash, turns an identity hash into its telephony destination hash, and
 * looks up any stored announce for it. searchNetwork takes a telephony destination hash, such as
 * the one carried in Resolved, asks the RNS core for a path, and then waits for an announce. Both
 * methods share activeJob: starting either one cancels the lookup already running, so an older
 * lookup stops writing state once a newer one begins.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.util.LxstDestination

@HiltViewModel
class NewCallViewModel
    @Inject
    constructor(
        private val announceRepository: AnnounceRepository,
        private val rnsCore: RnsCore,
    ) : ViewModel() {
        // Starts as Idle and changes only through submit and searchNetwork; the UI reads it
        // through the read-only state.
        private val _state = MutableStateFlow<NewCallLookupState>(NewCallLookupState.Idle)
        val state: StateFlow<NewCallLookupState> = _state.asStateFlow()

        // Holds the one lookup coroutine that may still write _state, shared by submit and
        // searchNetwork.
        private var activeJob: Job? = null

        fun submit(
            rawHash: String,
            mode: NewCallInputMode,
        ) {
            // Cancelling first means that an invalid-input result is not later replaced by the
            // result of an earlier lookup.
            activeJob?.cancel()

            val normalizedHash = LxstDestination.normalizeHash(rawHash)
            // A null result is taken as unparseable input, and the error reason follows the mode
            // the user chose.
            if (normalizedHash == null) {
                _state.value =
                    NewCallLookupState.InvalidInput(
                        when (mode) {
                            NewCallInputMode.LXST_DESTINATION_HASH -> NewCallInvalidReason.INVALID_DESTINATION_HASH
                            NewCallInputMode.IDENTITY_HASH -> NewCallInvalidReason.INVALID_IDENTITY_HASH
                        },
                    )
                return
            }

            // A destination hash is used as entered, while an identity hash is converted, so both
            // modes end up searching for the same kind of telephony destination hash.
            val destinationHash =
                when (mode) {
                    NewCallInputMode.LXST_DESTINATION_HASH -> normalizedHash
                    NewCallInputMode.IDENTITY_HASH ->
                        LxstDestination.telephonyDestinationHashFromNormalizedIdentity(
                            normalizedHash,
                        )
                }

            activeJob?.cancel()
            _state.value = NewCallLookupState.Searching
            activeJob =
                viewModelScope.launch {
                    // Reads only what is already stored locally, with no network traffic;
                    // searchNetwork is the step that asks the network.
                    val announce = announceRepository.getAnnounce(destinationHash)
                    _state.value =
                        NewCallLookupState.Resolved(
                            telephonyDestinationHash = destinationHash,
                            announce = announce,
                        )
                }
        }

        fun searchNetwork(telephonyDestinationHash: String) {
            activeJob?.cancel()
            _state.value = NewCallLookupState.RequestingNetwork(telephonyDestinationHash)
            activeJob =
                viewModelScope.launch {
                    // The hex hash is turned into raw bytes because the core's path request takes
                    // bytes rather than text.
                    val pathResult =
                        rnsCore.requestPath(
                            LxstDestination.hexToBytes(telephonyDestinationHash),
                        )

                    if (pathResult.isSuccess) {
                        // Wait for an announce to arrive; fall back to the stored one on timeout
                        val resolvedAnnounce =
                            withTimeoutOrNull(ANNOUNCE_WAIT_MS) {
                                // Ends at the first announce that is not null; if none arrives
                                // within ANNOUNCE_WAIT_MS (20 seconds), or the flow ends first,
                                // the stored announce is read instead.
                                announceRepository
                                    .getAnnounceFlow(telephonyDestinationHash)
                                    .filterNotNull()
                                    .firstOrNull()
                            } ?: announceRepository.getAnnounce(telephonyDestinationHash)

                        _state.value =
                            NewCallLookupState.Resolved(
                                telephonyDestinationHash = telephonyDestinationHash,
                                announce = resolvedAnnounce,
                            )
                    } else if (isActive) {
                        // Guarded by isActive, so a failure from a lookup that was cancelled does
                        // not overwrite the state of the newer one.
                        _state.value =
                            NewCallLookupState.NetworkRequestFailed(
                                telephonyDestinationHash = telephonyDestinationHash,
                                message = pathResult.exceptionOrNull()?.message,
                            )
                    }
                }
        }

        private companion object {
            /**
             * Wait time in milliseconds; 20_000L gives 20 seconds.
             */
            const val ANNOUNCE_WAIT_MS = 20_000L
        }
    }
