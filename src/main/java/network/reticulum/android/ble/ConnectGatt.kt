package network.reticulum.android.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt

// Connects to a GATT server over the LE transport.
internal fun connectGatt(device: BluetoothDevice, client: BleGattClient, address: String): BluetoothGatt? =
    device.connectGatt(client.context, false, client.GattCallback(address), BluetoothDevice.TRANSPORT_LE)
