package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsUnitEventCallback

/**
 * IRnsUnitEventCallback subclass that bridges :reticulum push events into a coroutine [ProducerScope].
 *
 * Emits [Unit] on each event so that callers using callbackFlow can observe IPC-push events.
 */
internal class UnitFlowCallback(
    private val scope: ProducerScope<Unit>,
) : IRnsUnitEventCallback.Stub() {
    override fun onEvent() {
        // trySend never suspends the caller; when the channel is full or closed, the event is
        // dropped silently.
        scope.trySend(Unit)
    }
}
