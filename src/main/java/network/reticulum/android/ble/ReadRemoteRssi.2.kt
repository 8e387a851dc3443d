/*
 * Requests a connection's remote RSSI; the returned flag only reports whether the request started.
 */
package network.reticulum.android.ble

internal fun readRemoteRssi(client: BleGattClient, conn: BleGattClient.ConnectionData): Boolean {
    if (!client.hasConnectPermission()) throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    return conn.gatt.readRemoteRssi()
}
