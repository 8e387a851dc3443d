package network.columba.app.rns.host.ble.service

/** Forwards a new peripheral-side connection. */
fun BleConnectionManager.peripheralConnectedAction(address: String) {
    // Unlike the central side, no MTU is passed when connecting.
    handlePeripheralConnected(address)
}
