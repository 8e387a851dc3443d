package network.columba.app.rns.host.ble.service

/** Forwards an MTU change on a central connection. */
fun BleConnectionManager.centralMtuChangedAction(
    address: String,
    mtu: Int,
) {
    // Central MTU changes use their own handler, separate from peripheral ones.
    handleCentralMtuChanged(address, mtu)
}
