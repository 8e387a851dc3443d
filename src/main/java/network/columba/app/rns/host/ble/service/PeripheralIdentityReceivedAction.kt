package network.columba.app.rns.host.ble.service

/** Forwards a peer identity received on a peripheral-side connection. */
fun BleConnectionManager.peripheralIdentityReceivedAction(
    address: String,
    identityHash: String,
) {
    // Uses the central-side identity handler, so the receiving role is not passed on.
    handleIdentityReceived(address, identityHash)
}
