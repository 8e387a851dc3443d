/*
 * Emits an in-progress voice-history state that carries the given records while a load runs.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.data.model.CallHistoryRecord

internal suspend fun ChatsViewModel.emitLoadingState(
    collector: FlowCollector<VoiceHistoryState>,
    loadingRecords: List<CallHistoryRecord>,
    preserveCachedRecords: Boolean,
) {
    // The cached active call attempt id is kept only when preserveCachedRecords is true; with
    // false, the loading state shows no active call.
    val preservedAttemptId = cachedActiveCallAttemptId.takeIf { preserveCachedRecords }
    collector.emit(
        VoiceHistoryState(
            records = loadingRecords,
            isLoading = true,
            activeCallAttemptId = preservedAttemptId,
        ),
    )
}
