package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.ipc.callback.IRnsCallStateCallback

/**
 * Forwards each call-state update from the binder callback into the producer channel.
 */
internal class CallStateObserverCallback(private val scope: ProducerScope<CallState>) :
    IRnsCallStateCallback.Stub() {
    // The callback may deliver a null state; drop it instead of sending it
    // into the non-nullable channel.
    override fun onState(state: CallState?) {
        if (state == null) return
        // trySend never suspends the binder thread; a state is dropped if the channel is closed or
        // full.
        scope.trySend(state)
    }
}
