package network.columba.app.rns.host.persistence

import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Returns the user's custom contact nickname for [destinationHash], or null if
 * none is set or no identity is currently active.
 */
suspend fun contactNicknameForIdentity(
    activeIdentity: LocalIdentityEntity?,
    manager: ServicePersistenceManager,
    destinationHash: String,
): String? {
    // Contacts are keyed per local identity, so no active identity means no lookup at all.
    val identity = activeIdentity ?: return null
    return manager.getContactDao().getContact(destinationHash, identity.identityHash)?.customNickname
}
