package network.columba.app.rns.host.persistence

/**
 * Looks up the sender's announced peer name, or null if no announce is stored.
 */
suspend fun senderAnnouncePeerNameLookup(
    manager: ServicePersistenceManager,
    sender: String,
): String? = manager.getAnnounceDao().getAnnounce(sender)?.peerName
