/*
 * Writes a payload to rxChar through the client's compatibility write helper, throwing
 * SecurityException before any write when the connect permission is missing.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGattCharacteristic

internal fun sendData(
    client: BleGattClient,
    conn: BleGattClient.ConnectionData,
    rxChar: BluetoothGattCharacteristic,
    data: ByteArray,
) {
    if (!client.hasConnectPermission()) {
        throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    }
    client.writeCharacteristicCompat(conn.gatt, rxChar, data)
}
