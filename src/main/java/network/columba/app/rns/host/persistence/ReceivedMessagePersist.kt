/*
 * Models the three outcomes of persisting an inbound message; because the interface is sealed, a
 * `when` over it can cover every case.
 */
package network.columba.app.rns.host.persistence

/**
 * Result of persisting an inbound message.
 */
sealed interface ReceivedMessagePersist {
    /**
     * Only this outcome carries data, and threadIdHex may be null.
     */
    data class Inserted(
        val identityHash: String,
        val messageId: String,
        val peerHash: String,
        val peerName: String,
        val preview: String,
        val threadIdHex: String?,
        val isSavedPeer: Boolean,
    ) : ReceivedMessagePersist

    data object Duplicate : ReceivedMessagePersist

    data object Dropped : ReceivedMessagePersist
}
