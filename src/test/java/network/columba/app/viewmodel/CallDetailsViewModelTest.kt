package network.columba.app.viewmodel

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class CallDetailsViewModelTest : ViewModelTest() {
    private val bob = "b".repeat(32)
    private val blocked = blockedPeerRepository()
    private val telephony =
        object : RnsTelephony by unimplemented() {
            override val callState = MutableStateFlow<CallState>(CallState.Idle)

            override suspend fun getCallState(): Result<VoiceCallState?> = Result.success(null)
        }

    private fun viewModel() =
        CallDetailsViewModel(
            SavedStateHandle(mapOf("callAttemptId" to "c1")),
            callHistoryRepository(),
            announceRepository(),
            blocked,
            unimplemented<RnsCore>(),
            telephony,
        )

    @Test
    fun endedCallOffersCallBackUntilThePeerIsBlockedAndIsDeleted() = runBlocking {
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO call_history (callAttemptId, localIdentityHash, remoteIdentityHash, direction, attemptedAt, endedAt, inferredEnding, " +
                "serviceInstanceId) VALUES ('c1', 'me', ?, 'OUTGOING', 1, 2, 0, 's')",
            arrayOf(bob),
        )
        val viewModel = viewModel()
        val ready = viewModel.state.first { it.record != null && it.blockLookupState == BlockLookupState.UNBLOCKED }
        assertEquals(listOf(true, false, false), listOf(ready.showCallBack, ready.showCall, ready.showReturnToActiveCallBanner))

        blocked.blockPeer("dest", bob, "Bob", blackholeEnabled = false)
        assertFalse(viewModel.state.first { it.blockLookupState == BlockLookupState.BLOCKED }.showCallBack)

        val deleted = CompletableDeferred<Unit>()
        viewModel.deleteRecord { deleted.complete(Unit) }
        withTimeout(5_000) { deleted.await() }
        assertEquals(null, viewModel.state.first { it.record == null }.record)
    }
}
