/*
 * Tests CallDetailsViewModel against one call history row written with raw SQL and an RnsTelephony
 * object whose live-call lookup the test controls. Each test inserts the ended call "c1" and then
 * builds the view model, which reads "c1" from its SavedStateHandle. Assertions wait on the state
 * flow for the wanted values instead of checking the first emission. The blocked-peer repository
 * is a field, so a test can block the remote peer while the view model is already observing it.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CallDetailsViewModelTest : ViewModelTest() {
    /**
     * A 32-character remote identity hash. It is bound as the SQL parameter, so the history row
     * and the later block name the same peer.
     */
    private val bob = "b".repeat(32)
    private val blocked = blockedPeerRepository()
    // What telephony answers when asked for the live call; a test may hold it back.
    private var callLookup = CompletableDeferred(Result.success<VoiceCallState?>(null))
    /**
     * Only callState and getCallState are overridden; every other telephony member goes to the
     * unimplemented() delegate.
     */
    private val telephony =
        object : RnsTelephony by unimplemented() {
            override val callState = MutableStateFlow<CallState>(CallState.Idle)

            override suspend fun getCallState(): Result<VoiceCallState?> = callLookup.await()
        }

    /**
     * The id "c1" matches the callAttemptId of the row that insertEndedCall writes.
     */
    private fun viewModel() =
        CallDetailsViewModel(
            SavedStateHandle(mapOf("callAttemptId" to "c1")),
            callHistoryRepository(),
            announceRepository(),
            blocked,
            unimplemented<RnsCore>(),
            telephony,
        )

    /**
     * Writes the row straight through the writable database. attemptedAt is 1 and endedAt is 2, so
     * the record is a call that has ended.
     */
    private fun insertEndedCall() =
        db.openHelper.writableDatabase.execSQL(
            "INSERT INTO call_history (callAttemptId, localIdentityHash, remoteIdentityHash, direction, attemptedAt, endedAt, inferredEnding, " +
                "serviceInstanceId) VALUES ('c1', 'me', ?, 'OUTGOING', 1, 2, 0, 's')",
            arrayOf(bob),
        )

    @Test
    fun endedCallOffersCallBackUntilThePeerIsBlockedAndIsDeleted() = runBlocking {
        insertEndedCall()
        val viewModel = viewModel()
        // Waits for both the record and the block lookup, because they can arrive in separate
        // emissions. With no live call, only call-back is offered.
        val ready = viewModel.state.first { it.record != null && it.blockLookupState == BlockLookupState.UNBLOCKED }
        assertEquals(listOf(true, false, false), listOf(ready.showCallBack, ready.showCall, ready.showReturnToActiveCallBanner))

        // Blocking identity hash bob must move the already-open view model to BLOCKED, which hides
        // call-back.
        blocked.blockPeer("dest", bob, "Bob", blackholeEnabled = false)
        assertFalse(viewModel.state.first { it.blockLookupState == BlockLookupState.BLOCKED }.showCallBack)

        val deleted = CompletableDeferred<Unit>()
        // deleteRecord reports completion through its callback. The deferred brings that into this
        // coroutine, bounded to 5 seconds.
        viewModel.deleteRecord { deleted.complete(Unit) }
        withTimeout(5_000) { deleted.await() }
        assertEquals(null, viewModel.state.first { it.record == null }.record)
    }

    @Test
    fun anEndedCallIsLoadingUntilTheLiveCallLookupAnswers() = runBlocking {
        insertEndedCall()
        // Another call is in progress and telephony has not answered the lookup yet.
        callLookup = CompletableDeferred()
        telephony.callState.value = CallState.Active("c".repeat(32))
        // Not yet known: shown as loading, not as a record whose identity changed.
        assertTrue(viewModel().state.first { it.record != null }.isLoading)
    }
}
