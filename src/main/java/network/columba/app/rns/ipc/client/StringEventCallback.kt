/*
 * Binder callback that feeds each non-null string event from the remote process into the producer
 * scope it was built with.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsStringEventCallback

internal class StringEventCallback(
    private val scope: ProducerScope<String>,
) : IRnsStringEventCallback.Stub() {
    override fun onString(value: String?) {
        // Null strings arriving over the binder are skipped rather than sent.
        if (value != null) {
            scope.trySend(value)
        }
    }
}
