/*
 * Binder callback that pushes each non-null interface status string from the remote process into a
 * coroutine producer channel.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsStringEventCallback

internal class InterfaceStatusStringCallback(
    private val scope: ProducerScope<String>,
) : IRnsStringEventCallback.Stub() {
    override fun onString(value: String?) {
        if (value != null) {
            // trySend never suspends, so it can run on the binder thread; a full or closed channel
            // just drops the value.
            scope.trySend(value)
        }
    }
}
