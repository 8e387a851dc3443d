/*
 * Builds the call details screen's state for the history record whose id arrives as the route
 * argument `callAttemptId`. The record is read once into an eagerly shared flow. Each time it
 * changes, the peer's block status, the telephony's live-call lookup and the active identity hash
 * are combined again into a base state. That state takes `canStartCall` from a second per-record
 * stream and ORs in the local `actionError` flag. `callAgain` and `deleteRecord` act on the
 * current record and report failures only through that flag, which `state` then shows.
 */
package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.data.repository.CallHistoryRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.util.LxstDestination

/**
 * Details of one call history record (route argument `callAttemptId`): block status, whether to
 * offer calling back or returning to the live call, calling again and deleting the record.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class CallDetailsViewModel
    @Inject
    constructor(
        savedStateHandle: SavedStateHandle,
        internal val repository: CallHistoryRepository,
        private val announceRepository: AnnounceRepository,
        internal val blockedPeerRepository: BlockedPeerRepository,
        private val rnsCore: RnsCore,
        internal val rnsTelephony: RnsTelephony,
    ) : ViewModel() {
        // checkNotNull throws at construction when the navigation route carries no
        // `callAttemptId`, so every later read can rely on it.
        private val callAttemptId: String = checkNotNull(savedStateHandle["callAttemptId"])

        // Shared eagerly so that `record.value` stays current for `callAgain` and
        // `ownsCurrentCall` even while no screen collects `state`. It is null both before the
        // history first emits and when no record carries this id.
        private val record: StateFlow<CallHistoryRecord?> =
            repository
                .observeHistory()
                .map { records -> records.firstOrNull { it.callAttemptId == callAttemptId } }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        /** The coarse call state while it is a live call of this record's peer, else null. */
        val liveCallState: Flow<CallState?> =
            rnsTelephony.callState.transformLatest { emitLiveCallState(it, this@CallDetailsViewModel) }

        // transformLatest cancels the lookup still running for the previous call state when a new
        // one arrives. An upstream failure is passed to LiveCallStateErrorEmitter rather than
        // reaching the `baseState` combine as an exception.
        private val liveCallLookup: Flow<LiveCallLookup> =
            rnsTelephony.callState
                .transformLatest { LiveCallStateCollector(it, this@CallDetailsViewModel)(this) }
                .catch { LiveCallStateErrorEmitter()(this, it) }

        // `callAgain` sets this to false on success and true on failure. `deleteRecord` only ever
        // sets it to true.
        private val actionError = MutableStateFlow(false)

        // Only `canStartCall` is taken from the second stream; `actionError` is true when either
        // the base state or the local flag says so. WhileSubscribed(5_000) keeps the upstream
        // lookups running for 5 s after the last collector leaves.
        val state: StateFlow<CallDetailsState> =
            combine(record.flatMapLatest(::baseState), record.transformLatest { emitBaseState(it, this@CallDetailsViewModel) }, actionError) { base, start, failed ->
                base.copy(canStartCall = start.canStartCall, actionError = base.actionError || failed)
            }
                .catch { BaseStateClearEmitter()(this, it) }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), CallDetailsState())

        private fun baseState(record: CallHistoryRecord?): Flow<CallDetailsState> =
            if (record == null) {
                // A null record gives a state that is no longer loading and has no record.
                flowOf(CallDetailsState(isLoading = false))
            } else {
                // combine emits only after all three sources have emitted once. Until then,
                // onStart supplies this record's loading state, and catch turns a failure in any
                // source into BaseStateErrorEmitter's state.
                combine(
                    blockedPeerRepository.isIdentityBlockedFlow(record.remoteIdentityHash),
                    liveCallLookup,
                    repository.observeActiveIdentityHash(),
                ) { blocked, lookup, localIdentityHash -> BaseStateCombiner(record)(blocked, lookup, localIdentityHash) }
                    .onStart { BaseStateLoadingEmitter(record)(this) }
                    .catch { BaseStateErrorEmitter(record)(this, it) }
            }

        /** True when [callState]'s remote identity is this record's peer. */
        fun ownsCurrentCall(callState: CallState): Boolean {
            // States without a remote identity, such as Idle and Ended, never count as this
            // record's call.
            val remote = callState.remoteIdentityHash() ?: return false
            // The comparison ignores case, so hex hashes written in different case still match.
            // With no record loaded, the comparison is against null and returns false.
            return remote.equals(record.value?.remoteIdentityHash, ignoreCase = true)
        }

        /** Runs one compensation step; a failed step throws its cause. */
        suspend fun retryCompensation(op: suspend () -> Result<Unit>) {
            // getOrThrow rethrows the exception held by a failed Result.
            op().getOrThrow()
        }

        /** Calls the record's peer again on its telephony destination with the record's codec profile. */
        fun callAgain() {
            // With no record loaded yet, the call does nothing and does not flag an error.
            val record = record.value ?: return
            viewModelScope.launch {
                // A null destination means the stored identity hash could not be turned into a
                // telephony destination. That case is reported as a failure without contacting
                // telephony.
                val destination = LxstDestination.telephonyDestinationHashFromIdentity(record.remoteIdentityHash)
                val result =
                    if (destination == null) {
                        Result.failure(IllegalArgumentException("Invalid identity ${record.remoteIdentityHash}"))
                    } else {
                        rnsTelephony.initiateCall(destination, record.codecProfileCode)
                    }
                result.onFailure { Log.e(TAG, "Calling again failed", it) }
                // A success clears an earlier error, so the flag reflects only the latest call
                // attempt.
                actionError.update { result.isFailure }
            }
        }

        /** Deletes the record and calls [onDeleted] once it is gone. */
        fun deleteRecord(onDeleted: () -> Unit) {
            viewModelScope.launch {
                // `onDeleted` runs only when `deleteCall` returns true. A false return flags an
                // error and leaves the screen open.
                if (repository.deleteCall(callAttemptId)) onDeleted() else actionError.value = true
            }
        }

        private companion object {
            const val TAG = "CallDetailsViewModel"
        }
    }
