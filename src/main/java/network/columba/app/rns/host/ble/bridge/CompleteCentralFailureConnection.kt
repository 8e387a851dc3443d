/*
 * Finishes a connection through the GATT server for an address whose identity is already mapped,
 * and logs only when it succeeds.
 */
package network.columba.app.rns.host.ble.bridge

import android.util.Log

internal suspend fun KotlinBLEBridge.completeCentralFailureConnection(address: String) {
    val identityHash = addressToIdentity[address] ?: return
    // A missing GATT server counts as not completed.
    val completed = gattServer?.completeConnectionWithIdentity(address, identityHash) ?: false
    if (completed) {
        Log.i("Columba:BLE:K:Bridge", "Central failed, completed peripheral connection for $address")
    }
}
