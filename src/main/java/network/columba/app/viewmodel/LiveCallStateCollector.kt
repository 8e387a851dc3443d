package network.columba.app.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.rns.api.model.CallState

/** Retries until the active-call lookup is conclusive. */
internal class LiveCallStateCollector(
    private val coarseState: CallState,
    private val model: CallDetailsViewModel,
) {
    /** Emits active call lookup results until the state collector can stop. */
    suspend operator fun invoke(collector: FlowCollector<LiveCallLookup>) {
        // A non-live coarse state resolves at once, without querying telephony.
        if (!isLiveCallState(coarseState)) {
            collector.emit(LiveCallLookup(null, resolved = true))
            return
        }
        // A failed attempt emits an unresolved lookup, then retries after 500 ms until success or
        // cancellation.
        while (true) {
            val result = model.rnsTelephony.getCallState()
            collector.emit(LiveCallLookup(result.getOrNull(), result.isSuccess))
            if (result.isSuccess) break
            delay(500)
        }
    }
}
