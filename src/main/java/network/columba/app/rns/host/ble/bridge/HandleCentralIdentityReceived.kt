/*
 * Passes an identity read on a central link to the shared handler.
 */
package network.columba.app.rns.host.ble.bridge

internal suspend fun KotlinBLEBridge.handleCentralIdentityReceived(
    address: String,
    identityHash: String,
) {
    handleIdentityReceived(address, identityHash, true)
}
