package network.columba.app.data.model

/**
 * Represents how a peer connected.
 */
enum class ConnectionType {
    /** We connected to them (we are central) */
    CENTRAL,

    /** They connected to us (we are peripheral) */
    PERIPHERAL,

    /** Both directions are active (dual connection) */
    BOTH,
}
