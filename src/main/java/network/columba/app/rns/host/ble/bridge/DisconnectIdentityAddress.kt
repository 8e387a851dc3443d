/*
 * Disconnects an address through the GATT client for central connections, and through the GATT
 * server otherwise.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.disconnectIdentityAddress(
    isCentralConnection: Boolean,
    address: String,
) {
    if (isCentralConnection) {
        gattClient?.disconnect(address)
    } else {
        gattServer?.disconnectCentral(address)
    }
}
