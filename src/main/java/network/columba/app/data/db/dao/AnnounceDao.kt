/*
 * Gives access to heard announces and to sightings, which record the interface type each announce
 * arrived over. Writes go through transactional helpers that call the plain insert and update
 * members in a fixed order inside one transaction, writing the announce row before any sighting
 * that refers to it. Reads come either as one-shot suspend calls or as Flows that re-emit when
 * their tables change. The paging queries take a timestamp-and-hash cursor that matches the two
 * fields of AnnounceArrivalMarker.
 */
package network.columba.app.data.db.dao

import androidx.room.Dao
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.model.EnrichedAnnounce

/**
 * Announces heard on the network and the interface types they arrived over. The queries and
 * their SQL are in [AnnounceDao_Impl]; the @Transaction members run their bodies below inside one
 * transaction there.
 */
@Dao
interface AnnounceDao {
    /**
     * The upsert helpers below treat a result of -1 as "row already present" and fall back to an
     * update in that case. Any other value means the new row was written.
     */
    suspend fun insertInterfaceSighting(sighting: AnnounceInterfaceSightingEntity): Long

    /**
     * Stores a sighting, or moves an existing one forward when this one is newer; an older
     * sighting leaves the row as it is.
     */
    @Transaction
    suspend fun upsertInterfaceSighting(sighting: AnnounceInterfaceSightingEntity) {
        // The insert is tried first, so a brand-new sighting costs one statement, and the
        // conditional update runs only on -1. Example: with 2000 stored and 1500 incoming, the
        // update leaves the row at 2000, so a late, older sighting cannot roll it back.
        if (insertInterfaceSighting(sighting) == -1L) {
            updateInterfaceSightingIfNewer(
                destinationHash = sighting.destinationHash,
                interfaceType = sighting.interfaceType,
                receivingInterface = sighting.receivingInterface,
                lastSeenTimestamp = sighting.lastSeenTimestamp,
                hops = sighting.hops,
            )
        }
    }

    /**
     * Stores a sighting, or refreshes an existing one's interface and hops without touching its
     * timestamp.
     */
    @Transaction
    suspend fun upsertInterfaceSightingMetadata(sighting: AnnounceInterfaceSightingEntity) {
        // This uses the same insert-then-update pattern, but the update takes no timestamp. An
        // existing row keeps its lastSeenTimestamp while its interface and hop count are replaced.
        if (insertInterfaceSighting(sighting) == -1L) {
            updateInterfaceSightingMetadata(
                destinationHash = sighting.destinationHash,
                interfaceType = sighting.interfaceType,
                receivingInterface = sighting.receivingInterface,
                hops = sighting.hops,
            )
        }
    }

    /**
     * The announce first, since the sighting's foreign key needs it.
     */
    @Transaction
    suspend fun upsertAnnounceWithSighting(
        announce: AnnounceEntity,
        sighting: AnnounceInterfaceSightingEntity,
    ) {
        // Both writes share one transaction, so an exception in the sighting write also rolls back
        // the announce write.
        upsertAnnounce(announce)
        upsertInterfaceSighting(sighting)
    }

    /**
     * Wrapping the batch in a transaction makes the whole list land together or not at all.
     */
    @Transaction
    suspend fun insertAnnounces(announces: List<AnnounceEntity>) {
        upsertAnnounceRows(announces)
    }

    suspend fun upsertAnnounce(announce: AnnounceEntity)

    suspend fun upsertAnnounceRows(announces: List<AnnounceEntity>)

    fun getRecentInterfaceSightings(
        destinationHash: String,
        cutoffTime: Long,
    ): Flow<List<AnnounceInterfaceSightingEntity>>

    fun getAllAnnounces(): Flow<List<AnnounceEntity>>

    suspend fun getAllAnnouncesSync(): List<AnnounceEntity>

    suspend fun getAnnouncesBatch(limit: Int, offset: Int): List<AnnounceEntity>

    fun searchAnnounces(query: String): Flow<List<AnnounceEntity>>

    suspend fun getAnnounce(destinationHash: String): AnnounceEntity?

    suspend fun getApprovedPeerAnnounces(identityHash: String): List<AnnounceEntity>

    suspend fun getTelephonyAnnounceByIdentityHash(identityHash: String): AnnounceEntity?

    suspend fun getAnnounceByIdentityHash(identityHash: String): AnnounceEntity?

    suspend fun getAnnouncesByIdentityHashExcluding(
        identityHash: String,
        excludeHash: String,
    ): List<AnnounceEntity>

    fun getAnnouncesByIdentityHashExcludingFlow(
        identityHash: String,
        excludeHash: String,
    ): Flow<List<AnnounceEntity>>

    suspend fun announceExists(destinationHash: String): Boolean

    fun getAnnounceFlow(destinationHash: String): Flow<AnnounceEntity?>

    suspend fun getAnnounceCount(): Int

    fun getAnnounceCountFlow(): Flow<Int>

    fun getAnnouncesByTypes(nodeTypes: List<String>): Flow<List<AnnounceEntity>>

    fun getTopPropagationNodes(limit: Int): Flow<List<AnnounceEntity>>

    suspend fun countReachableAnnounces(pathTableHashes: List<String>): Int

    fun getEnrichedAnnounces(): Flow<List<EnrichedAnnounce>>

    fun searchEnrichedAnnounces(query: String): Flow<List<EnrichedAnnounce>>

    fun getEnrichedAnnouncesByTypes(nodeTypes: List<String>): Flow<List<EnrichedAnnounce>>

    fun getEnrichedAnnounceFlow(destinationHash: String): Flow<EnrichedAnnounce?>

    fun getEnrichedTopPropagationNodes(limit: Int): Flow<List<EnrichedAnnounce>>

    fun getEnrichedSavedPropagationNodes(identityHash: String): Flow<List<EnrichedAnnounce>>

    /**
     * The cursor values are nullable here, unlike in getAnnouncesNewerPage, so this call can be
     * made without a cursor. Each filter list is passed together with its size.
     */
    suspend fun getAnnouncesOlderPage(
        nodeTypes: List<String>,
        nodeTypeCount: Int,
        query: String,
        interfaceTypes: List<String>,
        interfaceTypeCount: Int,
        cursorTimestamp: Long?,
        cursorHash: String?,
        limit: Int,
    ): List<EnrichedAnnounce>

    /**
     * This call takes the same filter arguments as getAnnouncesOlderPage but requires a cursor, so
     * both directions page through the same filtered set.
     */
    suspend fun getAnnouncesNewerPage(
        nodeTypes: List<String>,
        nodeTypeCount: Int,
        query: String,
        interfaceTypes: List<String>,
        interfaceTypeCount: Int,
        cursorTimestamp: Long,
        cursorHash: String,
        limit: Int,
    ): List<EnrichedAnnounce>

    /**
     * Returns null when no announce matches the filters. Otherwise the marker's two fields can be
     * passed back as cursorTimestamp and cursorHash.
     */
    suspend fun getArrivalFloor(
        nodeTypes: List<String>,
        nodeTypeCount: Int,
        query: String,
        interfaceTypes: List<String>,
        interfaceTypeCount: Int,
    ): AnnounceArrivalMarker?

    fun observeAnnounceCountNewerThan(
        sinceTimestamp: Long,
        sinceHash: String,
        nodeTypes: List<String>,
        nodeTypeCount: Int,
        query: String,
        interfaceTypes: List<String>,
        interfaceTypeCount: Int,
    ): Flow<Int>

    suspend fun getNodeTypeCounts(): List<NodeTypeCount>

    /**
     * The Int result is an affected-row count, which upsertInterfaceSighting ignores.
     */
    suspend fun updateInterfaceSightingIfNewer(
        destinationHash: String,
        interfaceType: String,
        receivingInterface: String?,
        lastSeenTimestamp: Long,
        hops: Int,
    ): Int

    suspend fun updateInterfaceSightingMetadata(
        destinationHash: String,
        interfaceType: String,
        receivingInterface: String?,
        hops: Int,
    ): Int

    /**
     * Returns how many sighting rows the cutoff removed.
     */
    suspend fun deleteStaleInterfaceSightings(cutoffTime: Long): Int

    suspend fun updateFavoriteStatus(destinationHash: String, isFavorite: Boolean, timestamp: Long?)

    suspend fun deleteAnnounce(destinationHash: String)

    suspend fun deleteAllAnnounces()

    suspend fun deleteAllAnnouncesExceptContacts(identityHash: String)

    suspend fun deleteStaleAnnounces(cutoffTime: Long): Int


}
