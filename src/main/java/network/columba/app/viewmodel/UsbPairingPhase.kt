package network.columba.app.viewmodel

/**
 * Phases of the USB pairing flow.
 */
enum class UsbPairingPhase {
    /** Waiting for the user to enter the interface-side PIN. */
    AwaitingPin,

    /** Scanning for the interface. */
    Scanning,

    /** Pairing with the interface is in progress. */
    Pairing,

    /** Pairing completed. */
    Done,

    /** Pairing failed. */
    Failed,
}
