/*
 * Emits a finished but failed voice-history state that still carries the given records, so a load
 * error does not clear the list.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import network.columba.app.data.model.CallHistoryRecord

internal suspend fun ChatsViewModel.emitCachedLoadingError(
    collector: FlowCollector<VoiceHistoryState>,
    error: Throwable,
    loadingRecords: List<CallHistoryRecord>,
) {
    // The active attempt id comes from what buildVoiceHistoryState last cached.
    collector.emit(
        VoiceHistoryState(
            records = loadingRecords,
            isLoading = false,
            hasError = true,
            activeCallAttemptId = cachedActiveCallAttemptId,
        ),
    )
}
