/*
 * Forwards a peer connection and its MTU to handlePeerConnected, marked as central.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handlePeerConnectedAsync(
    address: String,
    mtu: Int,
) {
    handlePeerConnected(address, mtu, isCentralConnection = true)
}
