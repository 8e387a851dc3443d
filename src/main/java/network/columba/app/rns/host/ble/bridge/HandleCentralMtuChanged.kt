/*
 * Passes a central link's MTU change to the shared handler.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handleCentralMtuChanged(
    address: String,
    mtu: Int,
) {
    handleMtuChanged(address, mtu, true)
}
