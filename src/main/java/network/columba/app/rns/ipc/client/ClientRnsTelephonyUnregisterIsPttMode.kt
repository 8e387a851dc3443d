/*
 * Wraps IRnsTelephony.unregisterIsPttModeObserver in a Function1 for the unregister step of
 * registerBoolObserver.
 */
package network.columba.app.rns.ipc.client

import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyUnregisterIsPttMode(private val receiver: IRnsTelephony) : Function1<IRnsBoolEventCallback, Unit> {

    override fun invoke(callback: IRnsBoolEventCallback) {
        // Should be given the same callback instance that was registered.
        receiver.unregisterIsPttModeObserver(callback)
    }
}
