/*
 * Names the two RNode link kinds: Classic Bluetooth and BLE.
 */
package network.columba.app.rns.host.rnode

enum class RNodeConnectionMode {
    CLASSIC,
    BLE,
}
