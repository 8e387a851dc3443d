package network.columba.app.rns.host.persistence

import network.columba.app.data.db.entity.AnnounceEntity

/**
 * Returns the peer name carried by the announce found for the identity.
 */
suspend fun announcePeerNameForIdentity(announceByIdentity: AnnounceEntity): String =
    announceByIdentity.peerName
