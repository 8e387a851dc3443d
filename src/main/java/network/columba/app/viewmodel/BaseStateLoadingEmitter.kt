package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.data.model.CallHistoryRecord

/** Emits the route's initial loading state before dependent streams resolve. */
internal class BaseStateLoadingEmitter(
    private val record: CallHistoryRecord,
) {
    /** Emits one loading snapshot for the current call record. */
    suspend operator fun invoke(collector: FlowCollector<CallDetailsState>) {
        // Only the record is set; every other field keeps its CallDetailsState default.
        collector.emit(CallDetailsState(record = record))
    }
}
