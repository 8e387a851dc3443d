/*
 * Passes a descriptor write's status to the pending deferred, if any.
 */
package network.reticulum.android.ble

internal fun handleDescriptorWrite(client: BleGattClient, status: Int) {
    client.pendingDescriptorWriteDeferred?.complete(status)
}
