/*
 * Starts BLE advertising under the adapter's name once the identity is ready, and logs whether it
 * started.
 */
package network.columba.app.rns.host.ble.bridge

import android.util.Log

internal suspend fun KotlinBLEBridge.restartAdvertisingAfterIdentity() {
    // Falls back to a fixed name if the adapter or its name is null.
    val systemName = bluetoothAdapter?.name ?: "Reticulum"
    Log.d("Columba:BLE:K:Bridge", "Identity ready - starting BLE advertising with system name '$systemName'...")
    startAdvertising(systemName)
        .onSuccess {
            Log.d("Columba:BLE:K:Bridge", "Advertiser started after identity set")
        }.onFailure { e ->
            Log.e("Columba:BLE:K:Bridge", "Failed to start advertising: ${e.message}", e)
        }
}
