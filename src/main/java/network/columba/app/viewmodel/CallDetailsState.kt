package network.columba.app.viewmodel

import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState

/**
 * What the call details screen shows for one call history record: the record, whether its peer is
 * blocked, which call actions are offered and which failures to report.
 */
data class CallDetailsState(
    val record: CallHistoryRecord? = null,
    val isLoading: Boolean = true,
    val loadFailed: Boolean = false,
    val isBlocked: Boolean = false,
    val callState: CallState? = null,
    val canStartCall: Boolean = false,
    val actionError: Boolean = false,
    val canOpenConversation: Boolean = false,
    val blockLookupState: BlockLookupState = BlockLookupState.LOADING,
    val blockLookupFailed: Boolean = false,
    val showCallBack: Boolean = false,
    val showCall: Boolean = false,
    val showReturnToActiveCallBanner: Boolean = false,
    val canRetakeActiveCall: Boolean = false,
)

/** Whether the record's peer is blocked, while that is still being looked up or after it failed. */
enum class BlockLookupState {
    LOADING,
    BLOCKED,
    UNBLOCKED,
    ERROR,
}

/** The telephony's current call; [resolved] is false while the lookup has not succeeded. */
data class LiveCallLookup(
    val call: VoiceCallState?,
    val resolved: Boolean,
)

/** The call attempt the live call belongs to and its remote identity. */
data class LiveCallOwnership(
    val callAttemptId: String,
    val remoteIdentityHash: String,
)

/** A live call leaves no room for starting another. */
fun CallState?.blocksNewCall(): Boolean = this != null && isLiveCallState()
