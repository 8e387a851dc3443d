/*
 * Completes pending service discovery with true only for GATT_SUCCESS.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt

internal fun handleServicesDiscovered(client: BleGattClient, status: Int) {
    client.pendingServiceDiscovery?.complete(status == BluetoothGatt.GATT_SUCCESS)
}
