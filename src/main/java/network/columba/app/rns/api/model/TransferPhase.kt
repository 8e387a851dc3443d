package network.columba.app.rns.api.model

/** Phase of an outgoing message transfer. */
enum class TransferPhase {
    PREPARING,
    TRANSFERRING,
}
