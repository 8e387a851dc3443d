package network.columba.app.data.model

/**
 * The Bluetooth transport an RNode device is reached over.
 */
enum class BluetoothType {
    CLASSIC,
    BLE,
}
