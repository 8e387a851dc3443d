/*
 * Starts a characteristic read on an open connection, throwing SecurityException first when the
 * connect permission is missing.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGattCharacteristic

internal fun readCharacteristic(
    client: BleGattClient,
    conn: BleGattClient.ConnectionData,
    characteristic: BluetoothGattCharacteristic,
): Boolean {
    if (!client.hasConnectPermission()) throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    return conn.gatt.readCharacteristic(characteristic)
}
