package network.columba.app.rns.host.ble.service

/** Forwards an established central connection and its MTU. */
fun BleConnectionManager.centralConnectedAction(
    address: String,
    mtu: Int,
) {
    // The MTU goes on exactly as given; nothing here checks its range.
    handleCentralConnected(address, mtu)
}
