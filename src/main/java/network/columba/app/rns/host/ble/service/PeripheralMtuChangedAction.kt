package network.columba.app.rns.host.ble.service

/** Forwards an MTU change on a peripheral-side connection. */
fun BleConnectionManager.peripheralMtuChangedAction(
    address: String,
    mtu: Int,
) {
    // The peripheral MTU keeps its own handler, while data and identity are shared.
    handlePeripheralMtuChanged(address, mtu)
}
