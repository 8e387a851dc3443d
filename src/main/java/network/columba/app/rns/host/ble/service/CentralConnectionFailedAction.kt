package network.columba.app.rns.host.ble.service

/** Forwards a failed central connection attempt with its error. */
suspend fun BleConnectionManager.centralConnectionFailedAction(
    address: String,
    error: String,
) {
    // Declared suspend, so failures can only be forwarded from a coroutine.
    handleCentralConnectionFailed(address, error)
}
