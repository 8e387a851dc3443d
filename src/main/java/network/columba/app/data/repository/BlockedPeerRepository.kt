package network.columba.app.data.repository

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
