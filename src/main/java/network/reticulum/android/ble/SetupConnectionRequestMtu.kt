/*
 * Requests a 517-byte MTU on the connection; true only means the request was sent, not that it was
 * granted.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt

internal fun setupConnectionRequestMtu(client: BleGattClient, gatt: BluetoothGatt): Boolean {
    if (!client.hasConnectPermission()) throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    return gatt.requestMtu(517)
}
