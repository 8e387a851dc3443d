package network.columba.app.rns.host.ble.service

import network.columba.app.rns.host.ble.model.BleDevice

/** Forwards a discovered device to the connection manager. */
suspend fun BleConnectionManager.deviceDiscoveredAction(device: BleDevice) {
    // Declared suspend, so discovery can only be forwarded from a coroutine.
    handleDeviceDiscovered(device)
}
