/*
 * Declares suspend reads, writes and deletes of drafts keyed by peer hash, identity hash and
 * thread id, plus a Flow of all drafts for one identity.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.DraftEntity

/**
 * Unsent message text per conversation and thread. The SQL is in [DraftDao_Impl].
 */
@Dao
interface DraftDao {
    suspend fun insertOrReplaceDraft(draft: DraftEntity)

    suspend fun getDraft(peerHash: String, identityHash: String, threadId: ByteArray): DraftEntity?

    fun observeDraftsForIdentity(identityHash: String): Flow<List<DraftEntity>>

    suspend fun deleteDraft(peerHash: String, identityHash: String, threadId: ByteArray)

    suspend fun deleteAllDraftsForIdentity(identityHash: String)
}
