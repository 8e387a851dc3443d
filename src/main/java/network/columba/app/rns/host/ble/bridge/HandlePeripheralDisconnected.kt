/*
 * Reports a peer that dropped its link to our GATT server.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handlePeripheralDisconnected(address: String) {
    handlePeerDisconnected(address, false)
}
