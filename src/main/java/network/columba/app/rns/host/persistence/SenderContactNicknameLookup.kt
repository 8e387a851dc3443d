package network.columba.app.rns.host.persistence

import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Looks up the user's custom contact nickname for the message sender,
 * or null if none is set.
 */
suspend fun senderContactNicknameLookup(
    manager: ServicePersistenceManager,
    sender: String,
    identity: LocalIdentityEntity,
): String? = manager.getContactDao().getContact(sender, identity.identityHash)?.customNickname
