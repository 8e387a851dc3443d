package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.data.model.CallHistoryRecord

/** Converts a base-state stream failure into the visible error state. */
internal class BaseStateErrorEmitter(
    private val record: CallHistoryRecord,
) {
    /** Emits an error snapshot for the record after a base stream failure. */
    suspend operator fun invoke(
        collector: FlowCollector<CallDetailsState>,
        e: Throwable,
    ) {
        // The record is kept so the details stay visible; only the block lookup is marked failed.
        collector.emit(CallDetailsState(
            record = record,
            isLoading = false,
            blockLookupState = BlockLookupState.ERROR,
            blockLookupFailed = true,
        ))
    }
}
