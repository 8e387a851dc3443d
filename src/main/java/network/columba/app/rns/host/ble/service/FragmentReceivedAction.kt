package network.columba.app.rns.host.ble.service

/** Forwards a fragment received on a peripheral-side connection. */
fun BleConnectionManager.fragmentReceivedAction(
    address: String,
    fragment: ByteArray,
) {
    // Uses the central-side data handler, so the receiving role is not passed on.
    handleDataReceived(address, fragment)
}
