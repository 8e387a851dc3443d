/*
 * Wraps IRnsTelephony.registerIsMutedObserver as a function value, matching the register parameter
 * of registerBoolObserver.
 */
package network.columba.app.rns.ipc.client

import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyRegisterIsMuted(private val receiver: IRnsTelephony) : Function1<IRnsBoolEventCallback, Unit> {

    override fun invoke(callback: IRnsBoolEventCallback) {
        // As that register argument, a RemoteException here makes registerBoolObserver close the
        // producer.
        receiver.registerIsMutedObserver(callback)
    }
}
