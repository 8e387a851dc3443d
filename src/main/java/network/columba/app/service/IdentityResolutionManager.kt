package network.columba.app.service

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.rns.api.RnsCore

/**
 * Gets the network to resolve a peer's identity: asking for a path to its destination makes the
 * peer's announce (and with it the public key) reach this node.
 */
@Singleton
class IdentityResolutionManager
    @Inject
    constructor(
        private val contactRepository: ContactRepository,
        private val conversationRepository: ConversationRepository,
        private val rnsCore: RnsCore,
    ) {
        /** Requests a path to [destinationHash] (hex) unless one is known; true when a path is known or requested. */
        suspend fun requestPathForContact(destinationHash: String): Boolean {
            val hash = hexToBytes(destinationHash) ?: return false
            if (rnsCore.hasPath(hash)) return true
            return rnsCore
                .requestPath(hash)
                .onFailure { Log.w(TAG, "Path request for ${destinationHash.take(16)} failed", it) }
                .isSuccess
        }

        /** Hands the stack the peer keys the app keeps (heard peers' and contacts'), so a peer can be messaged before it announces. */
        suspend fun restorePeerIdentities() {
            val heard = conversationRepository.peerIdentityDao.getAllPeerIdentities().map { it.peerHash to it.publicKey }
            val contacts = contactRepository.getAllContacts().first().mapNotNull { c -> c.publicKey?.let { c.destinationHash to it } }
            rnsCore.restorePeerIdentities(heard + contacts).onFailure { Log.w(TAG, "Peer keys not handed to the stack", it) }
        }

        private fun hexToBytes(hex: String): ByteArray? =
            if (hex.length % 2 != 0) {
                null
            } else {
                runCatching { ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } }.getOrNull()
            }

        private companion object {
            const val TAG = "IdentityResolutionManager"
        }
    }
