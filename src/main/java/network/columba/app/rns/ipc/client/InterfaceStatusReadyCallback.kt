/*
 * Binder callback that, on each event from the remote process, completes the admin's
 * interfaceStatusReady signal with Unit so anything waiting on it can proceed.
 */
package network.columba.app.rns.ipc.client

import kotlin.Unit

import network.columba.app.rns.ipc.callback.IRnsUnitEventCallback

internal class InterfaceStatusReadyCallback(
    private val admin: ClientRnsTransportAdmin,
) : IRnsUnitEventCallback.Stub() {
    override fun onEvent() {
        admin.interfaceStatusReady.complete(Unit)
    }
}
