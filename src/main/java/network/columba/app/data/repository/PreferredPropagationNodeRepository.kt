package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.dao.PreferredPropagationNodeDao
import network.columba.app.data.db.entity.PreferredPropagationNodeEntity

/**
 * Wraps the preferred-node DAO. This repository only exposes the raw queries and the
 * "currently unreachable" predicate; callers compose them.
 */
@Singleton
class PreferredPropagationNodeRepository
    @Inject
    constructor(
        private val dao: PreferredPropagationNodeDao,
    ) {
        fun observeOrdered(): Flow<List<PreferredPropagationNodeEntity>> = dao.observeOrdered()

        fun observeEnabled(): Flow<List<PreferredPropagationNodeEntity>> = dao.observeEnabled()

        suspend fun getEnabled(): List<PreferredPropagationNodeEntity> = dao.getEnabled()

        suspend fun findByHash(destinationHash: String): PreferredPropagationNodeEntity? = dao.findByHash(destinationHash)

        suspend fun contains(destinationHash: String): Boolean = dao.contains(destinationHash)

        suspend fun count(): Int = dao.count()

        /**
         * Append a node to the end of the manual list. Duplicate destination hashes are a
         * no-op rather than an overwrite.
         */
        suspend fun add(
            destinationHash: String,
            networkRestriction: String,
            displayName: String? = null,
            publicKeyHex: String? = null,
        ) {
            // An existing entry keeps its priority, restriction and enabled state.
            if (dao.contains(destinationHash)) return
            // Relies on priorities staying dense from 0 to count - 1. With nodes at 0, 1 and 2,
            // the count of 3 becomes the new node's priority, which places it at the end.
            val nextPriority = dao.count()
            dao.upsert(
                PreferredPropagationNodeEntity(
                    destinationHash = destinationHash,
                    priority = nextPriority,
                    networkRestriction = networkRestriction,
                    enabled = true,
                    displayName = displayName,
                    publicKey = publicKeyHex,
                ),
            )
        }

        /** Remove a node and keep every remaining priority dense. */
        suspend fun remove(destinationHash: String) {
            dao.removeAndRepackPriorities(destinationHash)
        }

        /** Apply a full reorder, writing the new priorities. */
        suspend fun reorder(destinationHashes: List<String>) {
            dao.reorderPriorities(destinationHashes)
        }

        suspend fun setRestriction(
            destinationHash: String,
            networkRestriction: String,
        ) {
            // An unknown hash is ignored rather than inserted. The copy keeps the row's priority,
            // enabled flag and failure fields.
            val current = dao.findByHash(destinationHash) ?: return
            dao.upsert(current.copy(networkRestriction = networkRestriction))
        }

        /** The user-facing on/off switch for a node. */
        suspend fun setEnabled(
            destinationHash: String,
            enabled: Boolean,
        ) {
            dao.setEnabled(destinationHash, enabled)
        }

        /**
         * Record the latest propagation failure for this node, if it is in the list.
         * The [timestamp] should use the same timebase later passed to [isCurrentlyUnreachable].
         */
        suspend fun recordFailure(
            destinationHash: String,
            code: Int,
            explanation: String,
            timestamp: Long,
        ) {
            // Failures for hashes not in the list are dropped, so only listed nodes carry failure
            // state.
            if (!dao.contains(destinationHash)) return
            dao.recordLastFailure(destinationHash, code, explanation, timestamp)
        }

        /** Clear the most recent failure, if the node is in the list. */
        suspend fun clearFailure(destinationHash: String) {
            if (!dao.contains(destinationHash)) return
            dao.clearLastFailure(destinationHash)
        }

        /**
         * Whether this node has failed within the last [cooldownMillis]. The caller must anchor
         * [nowMillis] to the same timebase used to record the failure; see [recordFailure].
         * A negative elapsed time is not treated as unreachable.
         */
        fun isCurrentlyUnreachable(
            node: PreferredPropagationNodeEntity,
            nowMillis: Long,
            cooldownMillis: Long,
        ): Boolean {
            // A node with no recorded failure is always reachable.
            val failedAt = node.lastFailureAt ?: return false
            val dt = nowMillis - failedAt
            // Both ends are inclusive. With failedAt = 1000 and cooldown = 500, now = 1500 is
            // unreachable, 1501 is reachable, and now = 900 (dt = -100) is reachable. A negative
            // cooldown makes the range empty, so the node is never unreachable.
            return dt in 0..cooldownMillis
        }
    }
