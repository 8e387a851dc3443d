/*
 * Turns the int-plus-flag binder callback into nullable Ints sent to a producer channel.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.channels.ProducerScope

import network.columba.app.rns.ipc.callback.IRnsNullableIntEventCallback

internal class NullableIntObserverCallback(
    private val scope: ProducerScope<Int?>,
) : IRnsNullableIntEventCallback.Stub() {
    override fun onInt(value: Int, hasValue: Boolean) {
        // For example, (7, false) sends null and (7, true) sends 7.
        scope.trySend(if (hasValue) value else null)
    }
}
