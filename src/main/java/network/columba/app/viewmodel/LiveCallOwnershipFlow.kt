/*
 * Builds a flow of live-call ownership for a call state: null when the call isn't live, otherwise
 * the ownership lookup result, polled until it succeeds.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import network.columba.app.rns.api.model.CallState

internal fun liveCallOwnershipFlow(
    state: CallState,
    model: ChatsViewModel,
): Flow<LiveCallOwnership?> = flow {
    // A non-live state emits one null and completes without ever calling the ownership lookup.
    if (!state.isLiveCallState()) {
        emit(null)
    } else {
        var ownershipResult = model.currentLiveCallOwnership()
        // Emit the current ownership and retry every 500 ms until the lookup succeeds.
        while (true) {
            // A failed lookup emits null, so collectors see no owner while retries continue, and
            // the flow completes after the first success.
            emit(ownershipResult.getOrNull())
            if (ownershipResult.isSuccess) break
            delay(500)
            ownershipResult = model.currentLiveCallOwnership()
        }
    }
}
