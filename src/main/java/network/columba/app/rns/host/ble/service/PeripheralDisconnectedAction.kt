package network.columba.app.rns.host.ble.service

/** Forwards a lost peripheral-side connection. */
fun BleConnectionManager.peripheralDisconnectedAction(address: String) {
    // Unlike the central side, no disconnect reason is passed.
    handlePeripheralDisconnected(address)
}
