/*
 * Suspending entry point that passes received data straight to handleDataReceived.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handleDataReceivedAsync(
    address: String,
    data: ByteArray,
) {
    handleDataReceived(address, data)
}
