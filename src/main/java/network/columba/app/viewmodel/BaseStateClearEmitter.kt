package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/** Clears the route record when base state cannot be produced. */
internal class BaseStateClearEmitter {
    /** Emits an error snapshot without the missing call record. */
    suspend operator fun invoke(
        collector: FlowCollector<CallDetailsState>,
        e: Throwable,
    ) {
        // No record is passed, so it stays at its default value.
        collector.emit(CallDetailsState(isLoading = false, loadFailed = true))
    }
}
