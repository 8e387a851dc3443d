package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import network.columba.app.rns.api.model.CallState

/**
 * Emits exactly one value: the state if it is a live call this view model owns, otherwise null.
 */
internal suspend fun FlowCollector<CallState?>.emitLiveCallState(
    callState: CallState?,
    viewModel: CallDetailsViewModel,
) {
    emitAll(
        flow {
            // Only a live call that this view model owns is exposed.
            emit(callState?.takeIf { it.isLiveCallState() && viewModel.ownsCurrentCall(it) })
        },
    )
}
