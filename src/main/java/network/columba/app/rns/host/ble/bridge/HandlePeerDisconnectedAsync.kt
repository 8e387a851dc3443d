/*
 * Forwards a peer disconnection to handlePeerDisconnected, marked as a central connection.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handlePeerDisconnectedAsync(address: String) {
    handlePeerDisconnected(address, isCentralConnection = true)
}
