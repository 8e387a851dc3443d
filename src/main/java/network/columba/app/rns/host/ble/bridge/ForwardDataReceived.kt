/*
 * Hands data from the GATT client to the bridge's receive handler, unchanged.
 */
package network.columba.app.rns.host.ble.bridge

internal fun KotlinBLEBridge.forwardDataReceived(
    address: String,
    data: ByteArray,
) {
    handleDataReceived(address, data)
}
