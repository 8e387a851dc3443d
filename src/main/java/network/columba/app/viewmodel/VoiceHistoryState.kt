package network.columba.app.viewmodel

import network.columba.app.data.model.CallHistoryRecord

/**
 * UI state for the scoped voice-call history list.
 *
 * @property records The voice-call records visible to the UI.
 * @property isLoading True while the records are loading.
 * @property hasError True when loading the records failed.
 * @property activeCallAttemptId Identifies the active call attempt, or null when there is none.
 */
data class VoiceHistoryState(
    val records: List<CallHistoryRecord> = emptyList(),
    val isLoading: Boolean = true,
    val hasError: Boolean = false,
    val activeCallAttemptId: String? = null,
)
