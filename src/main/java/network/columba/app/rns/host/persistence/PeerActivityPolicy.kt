package network.columba.app.rns.host.persistence

import network.columba.app.rns.api.model.DeliveryStatus

/**
 * Holds no state, so the check depends only on its argument.
 */
object PeerActivityPolicy {
    // Only a DELIVERED status counts as a verified delivery proof.
    fun isVerifiedDeliveryProof(status: DeliveryStatus): Boolean = status == DeliveryStatus.DELIVERED
}
