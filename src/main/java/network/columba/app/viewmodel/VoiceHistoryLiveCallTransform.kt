/*
 * Forwards the live-call ownership flow into an existing collector, for use inside another flow
 * builder.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import network.columba.app.rns.api.model.CallState

internal suspend fun FlowCollector<LiveCallOwnership?>.emitVoiceHistoryLiveCalls(
    state: CallState,
    model: ChatsViewModel,
) {
    // Suspends until the inner flow completes, which happens only after a successful lookup or for
    // a non-live state.
    emitAll(liveCallOwnershipFlow(state, model))
}
