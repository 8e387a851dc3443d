package network.columba.app.rns.host.ble.service

/** Forwards a peer identity received on a central connection. */
fun BleConnectionManager.centralIdentityReceivedAction(
    address: String,
    identityHash: String,
) {
    // Peripheral identities reach this same handler, and the role is not passed.
    handleIdentityReceived(address, identityHash)
}
