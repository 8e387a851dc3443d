package network.columba.app.viewmodel

import android.util.Log
import network.columba.app.data.util.HashUtils

/**
 * Block a peer by destination hash and, when blackholing is enabled and the public key
 * is known, also blackhole its identity hash. Errors are logged, not rethrown.
 */
suspend fun AnnounceStreamViewModel.blockPeer(
    publicKey: ByteArray?,
    destinationHash: String,
    peerName: String,
    blackholeEnabled: Boolean,
) {
    try {
        // A null public key gives no identity hash: the peer is still blocked by destination but
        // never blackholed.
        val identityHash = publicKey?.let { HashUtils.computeIdentityHash(it) }
        blockedPeerRepository.blockPeer(
            destinationHash,
            identityHash,
            peerName,
            blackholeEnabled,
        )
        // Runs only after the repository write succeeds; if that throws, the destination is not
        // blocked here.
        rnsCore.blockDestination(destinationHash)
        if (blackholeEnabled && identityHash != null) {
            rnsCore.blackholeIdentity(identityHash)
        }
        Log.d("AnnounceStreamViewModel", "Blocked peer ${destinationHash.take(16)} (blackhole=$blackholeEnabled)")
    } catch (e: Exception) {
        Log.e("AnnounceStreamViewModel", "Error blocking peer", e)
    }
}
