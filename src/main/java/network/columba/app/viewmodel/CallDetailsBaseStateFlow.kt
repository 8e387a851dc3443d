/*
 * Builds the details state for one call history record and emits it into the caller's collector.
 * With no record, a single state that is not loading is emitted. Otherwise the blocked flag, the
 * live call state and the active local identity are combined into each new state. A loading
 * placeholder goes out first, and an error from any source is turned into a failure state.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onStart
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.rns.api.model.CallState

internal suspend fun FlowCollector<CallDetailsState>.emitBaseState(
    record: CallHistoryRecord?,
    viewModel: CallDetailsViewModel,
) {
    val baseStateFlow =
        if (record == null) {
            flowOf(
                CallDetailsState(
                    record = record,
                    isLoading = false,
                ),
            )
        } else {
            // The combine emits nothing until all three sources have emitted at least once, so
            // only the onStart placeholder shows before then.
            combine(
                viewModel.blockedPeerRepository.isIdentityBlockedFlow(record.remoteIdentityHash),
                viewModel.liveCallState,
                viewModel.repository.observeActiveIdentityHash(),
                baseStateTransform(record),
            ).onStart(baseStateOnStart(record))
                .catch(baseStateCatch(record))
        }

    // This suspends until the chosen flow completes.
    emitAll(baseStateFlow)
}

private fun baseStateTransform(
    record: CallHistoryRecord,
): suspend (Boolean, CallState?, String?) -> CallDetailsState = { isBlocked, callState, activeLocal ->
    CallDetailsState(
        record = record,
        isBlocked = isBlocked,
        callState = callState,
        canStartCall = activeLocal != null && !callState.blocksNewCall(),
        isLoading = false,
    )
}

private fun baseStateOnStart(record: CallHistoryRecord): suspend FlowCollector<CallDetailsState>.() -> Unit = {
    emit(
        CallDetailsState(
            record = record,
            isLoading = true,
            isBlocked = false,
            loadFailed = false,
        ),
    )
}

/**
 * After catch emits this state, the flow completes, so it is the last state this collector gets.
 */
private fun baseStateCatch(
    record: CallHistoryRecord,
): suspend FlowCollector<CallDetailsState>.(Throwable) -> Unit = {
    emit(
        CallDetailsState(
            record = record,
            isLoading = false,
            isBlocked = false,
            loadFailed = true,
        ),
    )
}
