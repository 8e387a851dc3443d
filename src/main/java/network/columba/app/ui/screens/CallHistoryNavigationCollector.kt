/*
 * Receives CallHistoryNavigation values from a flow and hands each to one callback: a details
 * event passes just the call attempt id, while an active-call event also passes both identity
 * hashes and the profile code.
 */
package network.columba.app.ui.screens

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.viewmodel.CallHistoryNavigation

// Routes call history navigation events to the matching click callback.
internal class CallHistoryNavigationCollector<T>(
    private val onCallHistoryClick: (String) -> Unit,
    private val onActiveCallHistoryClick: (String, String, String, Int) -> Unit,
) : FlowCollector<CallHistoryNavigation> {
    /**
     * Callbacks run inline within emit, so the upstream flow waits until each one returns before
     * sending the next value.
     */
    override suspend fun emit(value: CallHistoryNavigation) {
        when (value) {
            is CallHistoryNavigation.Details -> onCallHistoryClick(value.callAttemptId)
            is CallHistoryNavigation.ActiveCall ->
                onActiveCallHistoryClick(
                    value.callAttemptId,
                    value.localIdentityHash,
                    value.remoteIdentityHash,
                    value.profileCode,
                )
        }
    }
}
