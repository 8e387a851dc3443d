package network.columba.app.viewmodel

/**
 * How the RNode is reached; the saved interface's connection mode follows from it (with the
 * Bluetooth type for [BLUETOOTH]).
 */
enum class RNodeConnectionType {
    BLUETOOTH,
    USB,
    TCP,
}
