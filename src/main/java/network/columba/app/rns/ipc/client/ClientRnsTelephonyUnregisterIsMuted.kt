/*
 * Wraps IRnsTelephony.unregisterIsMutedObserver as a function value, matching the unregister
 * parameter of registerBoolObserver.
 */
package network.columba.app.rns.ipc.client

import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyUnregisterIsMuted(private val receiver: IRnsTelephony) : Function1<IRnsBoolEventCallback, Unit> {

    override fun invoke(callback: IRnsBoolEventCallback) {
        // Called as unregister from awaitClose, any Throwable raised here is caught and ignored.
        receiver.unregisterIsMutedObserver(callback)
    }
}
