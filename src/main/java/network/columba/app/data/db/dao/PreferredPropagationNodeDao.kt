package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import network.columba.app.data.db.entity.PreferredPropagationNodeEntity

/**
 * The user's ordered list of preferred propagation nodes; priority 0 is tried first. The SQL is in
 * [PreferredPropagationNodeDao_Impl], which runs the @Transaction bodies below in one transaction.
 */
@Dao
interface PreferredPropagationNodeDao {
    suspend fun upsert(node: PreferredPropagationNodeEntity): Long

    /**
     * Gives each listed node its list position as priority (0 first).
     */
    @Transaction
    suspend fun reorderPriorities(destinationHashes: List<String>) {
        destinationHashes.forEachIndexed { index, hash -> setPriority(hash, index) }
    }

    /**
     * Removes a node and renumbers the rest 0, 1, 2, … in their current order, so no gap is left.
     */
    @Transaction
    suspend fun removeAndRepackPriorities(destinationHash: String) {
        deleteByHash(destinationHash)
        reorderPriorities(observeOrdered().first().map { it.destinationHash })
    }

    fun observeOrdered(): Flow<List<PreferredPropagationNodeEntity>>

    fun observeEnabled(): Flow<List<PreferredPropagationNodeEntity>>

    suspend fun getEnabled(): List<PreferredPropagationNodeEntity>

    suspend fun findByHash(destinationHash: String): PreferredPropagationNodeEntity?

    suspend fun contains(destinationHash: String): Boolean

    suspend fun count(): Int

    suspend fun deleteByHash(destinationHash: String)

    suspend fun setPriority(destinationHash: String, priority: Int)

    suspend fun setEnabled(destinationHash: String, enabled: Boolean)

    suspend fun setDisplayName(destinationHash: String, displayName: String?)

    suspend fun recordLastFailure(
        destinationHash: String,
        lastFailureCode: Int,
        lastFailureExplanation: String,
        lastFailureAt: Long,
    )

    suspend fun clearLastFailure(destinationHash: String)
}
