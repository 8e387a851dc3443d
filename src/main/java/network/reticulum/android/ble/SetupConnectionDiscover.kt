/*
 * Starts service discovery on a connection; true only means discovery began, and results arrive
 * later.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt

internal fun setupConnectionDiscover(client: BleGattClient, gatt: BluetoothGatt): Boolean {
    if (!client.hasConnectPermission()) throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    return gatt.discoverServices()
}
