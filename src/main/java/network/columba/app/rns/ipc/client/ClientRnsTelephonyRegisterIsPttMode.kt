/*
 * Wraps IRnsTelephony.registerIsPttModeObserver in a Function1 so registerBoolObserver can take it
 * as its register step.
 */
package network.columba.app.rns.ipc.client

import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyRegisterIsPttMode(private val receiver: IRnsTelephony) : Function1<IRnsBoolEventCallback, Unit> {

    override fun invoke(callback: IRnsBoolEventCallback) {
        // As register, a RemoteException here is caught by registerBoolObserver, which then closes
        // the producer.
        receiver.registerIsPttModeObserver(callback)
    }
}
