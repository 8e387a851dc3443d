/*
 * Stores a peer's public key, stamped with the current time, as a peer identity record through the
 * manager's DAO, and logs the outcome.
 */
package network.columba.app.rns.host.persistence

import android.util.Log
import network.columba.app.data.db.entity.PeerIdentityEntity

suspend fun persistPeerIdentityAction(
    peerHash: String,
    publicKey: ByteArray,
    manager: ServicePersistenceManager,
) {
    try {
        // lastSeenTimestamp records the wall-clock time of this call.
        val peerIdentity =
            PeerIdentityEntity(
                peerHash = peerHash,
                publicKey = publicKey,
                lastSeenTimestamp = System.currentTimeMillis(),
            )
        manager.getPeerIdentityDao().insertPeerIdentity(peerIdentity)
        Log.d("ServicePersistenceManager", "Service persisted peer identity: $peerHash")
    } catch (e: Exception) {
        // Any exception, including one from the insert, ends here, so callers cannot tell whether
        // the record was written.
        Log.e("ServicePersistenceManager", "Error persisting peer identity in service: $peerHash", e)
    }
}
