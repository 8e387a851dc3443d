package network.columba.app.rns.host.ble.service

/** Forwards a lost central connection with its reason. */
fun BleConnectionManager.centralDisconnectedAction(
    address: String,
    reason: String,
) {
    // The reason text goes on unchanged for the manager to act on.
    handleCentralDisconnected(address, reason)
}
