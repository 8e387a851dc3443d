/*
 * Names the two link roles that preferredBleRole chooses between for a peer.
 */
package network.columba.app.rns.host.ble.bridge

enum class PreferredBleRole {
    CENTRAL,
    PERIPHERAL,
}
