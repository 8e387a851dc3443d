package network.columba.app.data.db.entity

/**
 * How far a saved contact is resolved. Stored by name in the contacts table.
 */
enum class ContactStatus {
    /** The contact's public key is known. */
    ACTIVE,

    /** Saved by hash only; waiting for an announce that carries the identity. */
    PENDING_IDENTITY,

    /** The identity could not be found on the network. */
    UNRESOLVED,
}
