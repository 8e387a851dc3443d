package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Emits an unresolved active-call lookup after its stream fails. */
internal class LiveCallStateErrorEmitter {
    /** Emits an unresolved lookup after a collector exception. */
    suspend operator fun invoke(
        collector: FlowCollector<LiveCallLookup>,
        e: Throwable,
    ) {
        // Unresolved keeps callEnded false in BaseStateCombiner, so call back stays hidden.
        collector.emit(LiveCallLookup(null, resolved = false))
    }
}
