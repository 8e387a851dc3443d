package network.columba.app.rns.host.ble.bridge

/**
 * The larger MTU always wins, e.g. centralMtu 185 against peripheralMtu 23 gives CENTRAL.
 */
fun preferredBleRole(
    centralMtu: Int,
    peripheralMtu: Int,
    localIdentity: String,
    peerIdentity: String,
): PreferredBleRole {
    if (centralMtu > peripheralMtu) {
        return PreferredBleRole.CENTRAL
    }
    if (peripheralMtu > centralMtu) {
        return PreferredBleRole.PERIPHERAL
    }
    // Equal MTUs: the lexically smaller identity takes the central role
    return if (localIdentity < peerIdentity) {
        PreferredBleRole.CENTRAL
    } else {
        PreferredBleRole.PERIPHERAL
    }
}
