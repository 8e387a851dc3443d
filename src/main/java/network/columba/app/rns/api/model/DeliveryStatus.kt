package network.columba.app.rns.api.model

/** Delivery state of an outgoing LXMF message. */
enum class DeliveryStatus {
    PENDING,
    SENT,
    DELIVERED,
    PROPAGATED,
    FAILED,
}
