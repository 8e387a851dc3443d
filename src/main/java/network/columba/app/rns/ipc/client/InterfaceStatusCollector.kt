/*
 * Forwards every string collected from an upstream flow into the admin's interfaceStatusShared,
 * republishing it to that shared emitter.
 */
package network.columba.app.rns.ipc.client

import kotlinx.coroutines.flow.FlowCollector

internal class InterfaceStatusCollector(
    private val admin: ClientRnsTransportAdmin,
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        admin.interfaceStatusShared.emit(value)
    }
}
