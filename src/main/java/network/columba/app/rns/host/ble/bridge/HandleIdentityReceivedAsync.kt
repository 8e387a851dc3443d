/*
 * Forwards a received identity hash to handleIdentityReceived, always marked as a non-central
 * connection.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handleIdentityReceivedAsync(
    address: String,
    identityHash: String,
) {
    handleIdentityReceived(address, identityHash, isCentralConnection = false)
}
