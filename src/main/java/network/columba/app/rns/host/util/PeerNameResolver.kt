package network.columba.app.rns.host.util

/** Tells display names worth showing from empty ones and from placeholders. */
object PeerNameResolver {
    /** False for null, blank, and the "Unknown" placeholder that stands in for a missing name. */
    fun isValidPeerName(name: String?): Boolean = !name.isNullOrBlank() && !name.trim().equals("Unknown", ignoreCase = true)
}
