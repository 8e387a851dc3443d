package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// Falls back to "no live call" when the ownership flow fails.
internal suspend fun FlowCollector<LiveCallOwnership?>.onLiveCallError(e: Throwable) {
    // The throwable is neither logged nor rethrown; collectors only receive null.
    emit(null)
}
