/*
 * Waits two seconds, then, if the check inside mutateCurrentGatt finds the link connected but no
 * MTU callback received, logs a warning and starts service discovery on that GATT anyway.
 */
package network.columba.app.rns.host.rnode

import android.bluetooth.BluetoothGatt
import android.util.Log
import kotlinx.coroutines.delay

internal suspend fun KotlinRNodeBridge.checkMtuCallbackTimeout(gatt: BluetoothGatt) {
    delay(2000) // 2 second timeout for MTU callback
    var timedOut = false
    mutateCurrentGatt(gatt) {
        if (!bleMtuCallbackReceived && bleConnected) {
            timedOut = true
        }
    }
    if (timedOut) {
        Log.w("Columba:RNodeBridge", "MTU callback timeout, proceeding with service discovery")
        gatt.discoverServices()
    }
}
