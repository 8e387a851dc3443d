package network.columba.app.rns.host.ble.service

/** Forwards a fragment received on a central connection. */
fun BleConnectionManager.dataReceivedAction(
    address: String,
    fragment: ByteArray,
) {
    // Peripheral fragments reach this same handler, so both roles share one receive path.
    handleDataReceived(address, fragment)
}
