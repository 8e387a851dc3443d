package network.columba.app.rns.host.persistence

import network.columba.app.data.db.entity.LocalIdentityEntity

/**
 * Returns the user's custom contact nickname for [peerHash], or null if none
 * is set or no identity is currently active.
 */
suspend fun contactNicknameForPeer(
    activeIdentity: LocalIdentityEntity?,
    manager: ServicePersistenceManager,
    peerHash: String,
): String? {
    // The contact lookup is scoped to the active identity's hash; without one, skip the query.
    val identity = activeIdentity ?: return null
    return manager.getContactDao().getContact(peerHash, identity.identityHash)?.customNickname
}
