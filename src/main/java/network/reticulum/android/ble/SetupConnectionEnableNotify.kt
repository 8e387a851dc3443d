/*
 * Enables notifications by writing the enable value to the given descriptor, choosing the
 * descriptor write API by platform level.
 */
package network.reticulum.android.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattDescriptor
import android.os.Build

// Returns the status code on API 33+, otherwise whether the write was started.
internal fun setupConnectionEnableNotify(
    client: BleGattClient,
    gatt: BluetoothGatt,
    cccd: BluetoothGattDescriptor,
): Any {
    if (!client.hasConnectPermission()) throw SecurityException("Missing BLUETOOTH_CONNECT permission")
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
    } else {
        // The older API writes the descriptor's stored value, so that value must be set before the
        // write call.
        @Suppress("DEPRECATION")
        cccd.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        @Suppress("DEPRECATION")
        gatt.writeDescriptor(cccd)
    }
}
