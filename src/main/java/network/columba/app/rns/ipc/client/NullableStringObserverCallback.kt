/*
 * Binder callback that passes each string, null included, straight into a producer channel.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsNullableStringEventCallback

internal class NullableStringObserverCallback(private val scope: ProducerScope<String?>) :
    IRnsNullableStringEventCallback.Stub() {
    override fun onString(value: String?) {
        // Unlike CallStateObserverCallback, null is forwarded here, not dropped.
        scope.trySend(value)
    }
}
