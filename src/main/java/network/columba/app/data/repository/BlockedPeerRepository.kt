package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.BlockedPeerDao
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.ConversationDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.BlockedPeerEntity
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.model.BlockedIdentity

/**
 * Collapse a flat list of [BlockedPeerEntity] rows into per-identity
 * [BlockedIdentity] groups.
 *
 * Each entity row represents a single observed peer hash on behalf of a
 * blocked identity. Modern rows carry an explicit [BlockedPeerEntity.peerIdentityHash]
 * keyed to the actual identity hash. Legacy rows have a null value; for those,
 * we treat the [BlockedPeerEntity.peerHash] itself as the identity hash.
 *
 * Supplementary [contacts], [announces] and [conversations] are consulted, in
 * that order, to find a display name: contacts carry the user's own nicknames,
 * announces carry the most recent name broadcast by the peer, conversations
 * carry the name last seen in messaging. As a last resort the display name
 * stored on a blocked row is used. Groups without any name resolve to null.
 *
 * The `hashKindByHash` map on each group is populated from the best
 * available announce's aspect (or the row's `routingAspect` fallback).
 */
internal fun List<BlockedPeerEntity>.toBlockedIdentities(
    announces: List<AnnounceEntity> = emptyList(),
    contacts: List<ContactEntity> = emptyList(),
    conversations: List<ConversationEntity> = emptyList(),
): List<BlockedIdentity> =
    groupBy { it.peerIdentityHash ?: it.peerHash }
        .map { (identityHash, rows) ->
            val peerHashes = rows.map { it.peerHash }
            val knownHashes = peerHashes.toSet() + identityHash

            // Contact first — user nicknames are explicit user intent.
            val displayName =
                contacts
                    .filter { it.destinationHash in knownHashes && !it.customNickname.isNullOrBlank() }
                    .maxByOrNull { it.lastInteractionTimestamp }
                    ?.customNickname
                    // Then matching announce (newest).
                    ?: announces
                        .filter { it.destinationHash in knownHashes || it.computedIdentityHash == identityHash }
                        .maxByOrNull { it.lastSeenTimestamp }
                        ?.peerName
                        ?.takeIf { it.isNotBlank() }
                    // Then any conversation record.
                    ?: conversations
                        .filter { it.peerHash in knownHashes && it.peerName.isNotBlank() }
                        .maxByOrNull { it.lastMessageTimestamp }
                        ?.peerName
                    // Then any blocked row that explicitly supplied one.
                    ?: rows
                        .firstNotNullOfOrNull { it.displayName }

            // When the group is keyed on an explicit identity hash, don't
            // duplicate the identity hash into the peer hash list.
            val cleanedPeerHashes =
                peerHashes
                    .filterNot { it == identityHash && rows.any { row -> row.peerIdentityHash != null } }
                    .distinct()
                    .sorted()

            // Only the cleaned hashes get a kind, so an identity hash dropped from the list gets
            // no entry. The value is null when neither an announce nor a row supplies an aspect.
            val hashKinds =
                cleanedPeerHashes.associateWith { hash ->
                    val bestAnnounce =
                        announces
                            .filter { it.destinationHash == hash }
                            .maxByOrNull { it.lastSeenTimestamp }
                    // An announce's aspect always wins over the row's routingAspect. Among several
                    // announces for the hash, the newest is used.
                    bestAnnounce?.aspect ?: rows.firstOrNull { it.peerHash == hash }?.routingAspect
                }

            // rows is never empty, because groupBy only creates groups that have members. That
            // makes first() and minOf safe. The earliest row timestamp and any-row flags summarise
            // the group.
            BlockedIdentity(
                identityHash,
                rows.first().identityHash,
                displayName,
                cleanedPeerHashes,
                rows.minOf { it.blockedTimestamp },
                rows.any { it.isBlackholeEnabled },
                rows.any { it.peerIdentityHash != null },
                hashKinds,
            )
        }.sortedByDescending { it.blockedTimestamp }

/**
 * The peers the active identity blocked, kept per identity hash where it is known.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class BlockedPeerRepository
    @Inject
    constructor(
        private val blockedPeerDao: BlockedPeerDao,
        private val localIdentityDao: LocalIdentityDao,
        private val announceDao: AnnounceDao,
        private val contactDao: ContactDao,
        private val conversationDao: ConversationDao,
    ) {
        private val activeIdentity = localIdentityDao.getActiveIdentity()

        /** Blocked identities of the active identity, most recently blocked first. */
        val blockedIdentities: Flow<List<BlockedIdentity>> =
            activeIdentity.flatMapLatest { identity ->
                if (identity == null) {
                    flowOf(emptyList())
                } else {
                    combine(
                        blockedPeerDao.observeBlockedPeers(identity.identityHash),
                        announceDao.getAllAnnounces(),
                        contactDao.getAllContacts(identity.identityHash),
                        conversationDao.getConversationsForIdentity(identity.identityHash),
                    ) { rows, announces, contacts, conversations -> rows.toBlockedIdentities(announces, contacts, conversations) }
                }
            }

        /**
         * Blocks [destinationHash] for the active identity; [identityHash] is the peer's identity
         * when its public key is known.
         */
        suspend fun blockPeer(
            destinationHash: String,
            identityHash: String?,
            peerName: String,
            blackholeEnabled: Boolean,
        ) {
            val localIdentity = checkNotNull(localIdentityDao.getActiveIdentitySync()) { "No active identity" }
            blockedPeerDao.insertBlockedPeer(
                BlockedPeerEntity(
                    peerHash = destinationHash,
                    identityHash = localIdentity.identityHash,
                    peerIdentityHash = identityHash,
                    displayName = peerName.takeIf { it.isNotBlank() },
                    blockedTimestamp = System.currentTimeMillis(),
                    isBlackholeEnabled = blackholeEnabled,
                    routingAspect = announceDao.getAnnounce(destinationHash)?.aspect,
                ),
            )
        }

        fun isIdentityBlockedFlow(identityHash: String): Flow<Boolean> =
            activeIdentity.flatMapLatest { identity ->
                if (identity == null) flowOf(false) else blockedPeerDao.isIdentityBlocked(identity.identityHash, identityHash)
            }

        /** Unblocks every destination of the peer identity. */
        suspend fun unblockIdentity(identityHash: String) {
            val localIdentity = localIdentityDao.getActiveIdentitySync() ?: return
            blockedPeerDao.deleteBlockedIdentity(localIdentity.identityHash, identityHash)
        }
    }
