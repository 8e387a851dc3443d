package network.columba.app.service

import android.util.Log
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.rns.host.util.PeerNameResolver

/**
 * Resolves a remote call party's stored display name from local data, best-effort.
 *
 * Resolution order:
 *  1. identity-hash -> announce destination hash, then the contact's custom nickname
 *  2. the announce's advertised peer name
 *  3. null -- caller keeps its default
 */
object CallPeerNameResolver {
    suspend fun resolve(
        identityHash: String,
        announceRepository: AnnounceRepository,
        contactRepository: ContactRepository,
    ): String? =
        try {
            // No announce means no destination hash to find the contact by.
            val announce = announceRepository.findByIdentityHash(identityHash)
            if (announce == null) {
                null
            } else {
                val contact = contactRepository.getContact(announce.destinationHash)
                // An invalid nickname falls through to the announce's peer name.
                contact?.customNickname?.takeIf(PeerNameResolver::isValidPeerName)
                    ?: announce.peerName.takeIf(PeerNameResolver::isValidPeerName)
            }
        } catch (t: Throwable) {
            // Any failure is logged and yields null, leaving the caller's default.
            Log.w("CallPeerNameResolver", "Call peer name lookup failed: ${t.message}")
            null
        }
}
