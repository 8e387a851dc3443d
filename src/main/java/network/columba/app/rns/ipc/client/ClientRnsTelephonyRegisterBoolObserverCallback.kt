/*
 * Binder callback that pushes each delivered boolean into a producer channel.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyRegisterBoolObserverCallback(
    private val scope: ProducerScope<Boolean>,
) : IRnsBoolEventCallback.Stub() {
    override fun onBool(value: Boolean) {
        // This never suspends; if the channel refuses the value, it is dropped.
        scope.trySend(value)
    }
}
