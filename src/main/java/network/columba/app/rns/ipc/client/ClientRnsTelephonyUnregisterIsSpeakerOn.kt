/*
 * Adapts IRnsTelephony.unregisterIsSpeakerOnObserver to a function value for the unregister
 * parameter of registerBoolObserver.
 */
package network.columba.app.rns.ipc.client

import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback

internal class ClientRnsTelephonyUnregisterIsSpeakerOn(private val receiver: IRnsTelephony) : Function1<IRnsBoolEventCallback, Unit> {

    override fun invoke(callback: IRnsBoolEventCallback) {
        // Failures here are ignored when registerBoolObserver runs this inside awaitClose.
        receiver.unregisterIsSpeakerOnObserver(callback)
    }
}
