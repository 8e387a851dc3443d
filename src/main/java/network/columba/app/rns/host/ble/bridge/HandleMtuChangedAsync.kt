/*
 * Forwards an MTU change to handleMtuChanged, marked as not central.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handleMtuChangedAsync(
    address: String,
    mtu: Int,
) {
    handleMtuChanged(address, mtu, isCentralConnection = false)
}
