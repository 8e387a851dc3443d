/*
 * Reports a peer that connected to our GATT server, as peripheral.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handlePeripheralConnected(
    address: String,
    mtu: Int,
) {
    handlePeerConnected(address, mtu, false)
}
