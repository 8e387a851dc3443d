/*
 * Checks the stored signatures of messages marked pending, once a public key for the sender can be
 * found in the local database, and saves each result. startReconciliation re-runs reconcile
 * whenever one of three counts changes. reconcile pages through pending senders and tries a direct
 * announce or peer-identity lookup for each. If any are still pending, resolvePeerKeys scans all
 * peer identities and matches the sender hashes derived from their keys. resolveSender then pages
 * one sender's messages, and resolveMessage verifies each against the local identity's destination
 * hash.
 */
package network.columba.app.rns.host.persistence

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.PendingSignatureMessage

/**
 * Finishes LXMF signature checks for stored messages whose signature is still
 * pending because the sender's public key was not known yet.
 *
 * Resolution is purely local: a pending sender is matched against public keys
 * from announces and peer identities whose sender hash
 * ([LxmfSignatureVerifier.senderHash]) equals the sender, and the result of
 * [LxmfSignatureVerifier.verify] is stored on the message row.
 * Reconciliation runs whenever the pending count, the announce count or the
 * peer-identity count changes.
 */
class PendingSignatureVerification(
    private val database: ColumbaDatabase,
) {
    private val messages: MessageDao = database.messageDao()
    private val announces: AnnounceDao = database.announceDao()

    fun startReconciliation(scope: CoroutineScope): Job =
        scope.launch {
            // The combined value is discarded; any emission just triggers a full reconcile pass.
            combine(
                messages.observePendingSignatureCount(),
                announces.getAnnounceCountFlow(),
                database.peerIdentityDao().observePeerIdentityCount(),
            ) { _, _, _ -> }.collect { reconcile() }
        }

    suspend fun reconcile() {
        try {
            // Keyset paging: each batch is requested after the last sender of the previous one, so
            // skipped senders are not fetched again in this pass.
            var cursor = ""
            while (true) {
                val senders = messages.getPendingSignatureSenders(cursor, BATCH_SIZE)
                if (senders.isEmpty()) break
                for (sender in senders) {
                    val key = findDirectKey(sender) ?: continue
                    resolveSender(sender, key)
                }
                cursor = senders.last()
            }
            // A one-row probe decides whether the heavier scan over all peer identities is needed.
            val hasPending = messages.getPendingSignatureSenders("", 1).isNotEmpty()
            if (hasPending) resolvePeerKeys()
        } catch (e: CancellationException) {
            // Cancellation is rethrown so stopping the scope ends the work; other failures are
            // only logged, and a later count change retries.
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Pending signature verification deferred", e)
        }
    }

    private suspend fun resolvePeerKeys() {
        val peers = database.peerIdentityDao()
        var after = ""
        while (true) {
            val batch = peers.getPeerIdentitiesAfter(after, BATCH_SIZE)
            if (batch.isEmpty()) break

            // Maps each derived sender hash to its key for this batch; identities whose hash
            // cannot be derived are skipped.
            val senderKeys = linkedMapOf<String, ByteArray>()
            for (identity in batch) {
                val sender = LxmfSignatureVerifier.senderHash(identity.publicKey) ?: continue
                senderKeys[sender] = identity.publicKey
            }
            if (senderKeys.isNotEmpty()) {
                val matchingSenders = messages.getPendingSignatureSendersMatching(senderKeys.keys.toList())
                for (sender in matchingSenders) {
                    resolveSender(sender, senderKeys.getValue(sender))
                }
            }
            // The next batch starts after this batch's last peer hash.
            after = batch.last().peerHash
        }
    }

    private suspend fun findDirectKey(sender: String): ByteArray? {
        val announceKey = announces.getAnnounce(sender)?.publicKey
        // The key is used only if it hashes back to the sender, so a mismatched stored key is
        // ignored.
        if (announceKey != null && LxmfSignatureVerifier.senderHash(announceKey) == sender) return announceKey
        val peerKey = database.peerIdentityDao().getPeerIdentity(sender)?.publicKey
        if (peerKey != null && LxmfSignatureVerifier.senderHash(peerKey) == sender) return peerKey
        return null
    }

    private suspend fun resolveSender(
        sender: String,
        publicKey: ByteArray,
    ) {
        // Paging uses the pair of message id and identity hash, the same pair that identifies the
        // row in resolvePendingSignature.
        var afterPageHash = ""
        var afterSig = ""
        while (true) {
            val page = messages.getPendingSignatureMessages(sender, afterPageHash, afterSig, BATCH_SIZE)
            if (page.isEmpty()) break
            for (pending in page) {
                resolveMessage(sender, publicKey, pending)
            }
            afterPageHash = page.last().id
            afterSig = page.last().identityHash
        }
    }

    private suspend fun resolveMessage(
        sender: String,
        publicKey: ByteArray,
        pending: PendingSignatureMessage,
    ) {
        // Each early return leaves the message pending, so a later reconcile can try it again.
        val identity = database.localIdentityDao().getIdentity(pending.identityHash) ?: return
        val evidence = messages.readSignatureEvidence(pending.id, pending.identityHash) ?: return
        val result = LxmfSignatureVerifier.verify(evidence, pending.id, sender, identity.destinationHash, publicKey) ?: return
        messages.resolvePendingSignature(pending.id, pending.identityHash, result)
    }

    private companion object {
        const val TAG = "SignatureVerification"
        /**
         * Page size shared by sender, peer-identity and message queries.
         */
        const val BATCH_SIZE = 32
    }
}
