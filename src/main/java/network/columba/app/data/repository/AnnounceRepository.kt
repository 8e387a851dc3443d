/*
 * Reads and edits the announce table through AnnounceDao and turns its rows into Announce values.
 * It uses the enriched converter where the query carries icons and recent interface types, and the
 * entity converter where it does not. The paged stream creates a new Pager on every emission of
 * the announce count flow. Each Pager pulls keyset pages from AnnouncePageSource, whose cursor is
 * the (lastSeenTimestamp, destinationHash) of the previous page's last row. getArrivalFloor and
 * observeAnnounceCountNewerThan take the same three filters, with each list passed alongside its
 * size.
 */
package network.columba.app.data.repository

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import network.columba.app.data.db.dao.AnnounceArrivalMarker
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.model.EnrichedAnnounce

/**
 * The announces heard on the network: single lookups, the paged announce stream with its
 * filters, propagation-node lists and the interfaces an announce came through.
 */
@Singleton
class AnnounceRepository
    @Inject
    constructor(
        private val announceDao: AnnounceDao,
    ) {
        // Uses the plain entity query, so the result has null recentInterfaceTypes and icon
        // fields. getAnnounceFlow uses the enriched query and fills them.
        suspend fun getAnnounce(destinationHash: String): Announce? = announceDao.getAnnounce(destinationHash)?.let(::toAnnounce)

        // A missing destination is emitted as null rather than filtered out.
        fun getAnnounceFlow(destinationHash: String): Flow<Announce?> =
            announceDao.getEnrichedAnnounceFlow(destinationHash).map { it?.let(::toAnnounce) }

        /** The identity's delivery announce if heard, else its telephony one, else any. */
        suspend fun findByIdentityHash(identityHash: String): Announce? =
            (announceDao.getApprovedPeerAnnounces(identityHash).firstOrNull() ?: announceDao.getAnnounceByIdentityHash(identityHash))
                ?.let(::toAnnounce)

        /** The other destinations announced by the same identity. */
        fun getLinkedAnnouncesFlow(
            identityHash: String,
            destinationHash: String,
        ): Flow<List<Announce>> = LinkedAnnouncesFlow(announceDao.getAnnouncesByIdentityHashExcludingFlow(identityHash, destinationHash), this)

        // The cutoff is computed once, when this is called. With SIGHTING_WINDOW_MS of
        // 2,592,000,000 ms, a call at time t asks for sightings after t − 2,592,000,000, and that
        // cutoff does not move while the flow is collected.
        fun getInterfaceSightings(destinationHash: String): Flow<List<AnnounceInterfaceSighting>> =
            InterfaceSightingsFlow(
                announceDao.getRecentInterfaceSightings(destinationHash, System.currentTimeMillis() - SIGHTING_WINDOW_MS),
                this,
            )

        // limit goes unchanged to the query, and each row is mapped one-for-one with the enriched
        // converter.
        fun getTopPropagationNodes(limit: Int): Flow<List<Announce>> =
            announceDao.getEnrichedTopPropagationNodes(limit).map { rows -> rows.map(::toAnnounce) }

        /** Propagation nodes the identity saved as contacts, its relay first. */
        fun getSavedPropagationNodes(identityHash: String): Flow<List<Announce>> =
            announceDao.getEnrichedSavedPropagationNodes(identityHash).map { rows -> rows.map(::toAnnounce) }

        /**
         * The announce stream, newest first. Empty [nodeTypes], [query] or [interfaceTypes] switch
         * that filter off. Like Room's own paging sources, the list is read again whenever the
         * announces table changes (in either process).
         */
        @OptIn(ExperimentalCoroutinesApi::class)
        fun getAnnouncesPaged(
            nodeTypes: List<String>,
            query: String,
            interfaceTypes: List<String>,
        ): Flow<PagingData<Announce>> =
            AnnouncesPagedFlow(
                announceDao.getAnnounceCountFlow().flatMapLatest {
                    // flatMapLatest cancels the running Pager whenever the count flow emits and
                    // starts a fresh one. With placeholders off, the list holds only rows already
                    // loaded.
                    Pager(PagingConfig(pageSize = PAGE_SIZE, enablePlaceholders = false)) {
                        // Pager calls this lambda for each new generation, so every
                        // AnnouncePageSource captures the same filter lists and query given to
                        // getAnnouncesPaged.
                        AnnouncePageSource(announceDao, nodeTypes, query, interfaceTypes)
                    }.flow
                },
                this,
            )

        /** The newest announce the filter lets through; the stream's first page starts there. */
        suspend fun getArrivalFloor(
            nodeTypes: List<String>,
            query: String,
            interfaceTypes: List<String>,
        ): AnnounceArrivalMarker? = announceDao.getArrivalFloor(nodeTypes, nodeTypes.size, query, interfaceTypes, interfaceTypes.size)

        /** How many announces the filter lets through that arrived after the floor. */
        fun observeAnnounceCountNewerThan(
            sinceTimestamp: Long,
            sinceHash: String,
            nodeTypes: List<String>,
            query: String,
            interfaceTypes: List<String>,
        ): Flow<Int> =
            announceDao.observeAnnounceCountNewerThan(
                sinceTimestamp,
                sinceHash,
                nodeTypes,
                nodeTypes.size,
                query,
                interfaceTypes,
                interfaceTypes.size,
            )

        // Marking a favourite stores the current time, while unmarking passes null and clears
        // favoritedTimestamp. For example, setFavorite(h, false) sends (h, false, null).
        suspend fun setFavorite(
            destinationHash: String,
            isFavorite: Boolean,
        ) = announceDao.updateFavoriteStatus(destinationHash, isFavorite, System.currentTimeMillis().takeIf { isFavorite })

        suspend fun deleteAnnounce(destinationHash: String) = announceDao.deleteAnnounce(destinationHash)

        /** Clears the stream but keeps the announces of the identity's contacts. */
        suspend fun deleteAllAnnouncesExceptContacts(identityHash: String) = announceDao.deleteAllAnnouncesExceptContacts(identityHash)

        // Copies every field by reference, so the publicKey and appData arrays are the same
        // objects as in the row.
        fun toAnnounce(announce: EnrichedAnnounce): Announce =
            Announce(
                destinationHash = announce.destinationHash,
                peerName = announce.peerName,
                publicKey = announce.publicKey,
                appData = announce.appData,
                hops = announce.hops,
                lastSeenTimestamp = announce.lastSeenTimestamp,
                nodeType = announce.nodeType,
                receivingInterface = announce.receivingInterface,
                receivingInterfaceType = announce.receivingInterfaceType,
                aspect = announce.aspect,
                isFavorite = announce.isFavorite,
                favoritedTimestamp = announce.favoritedTimestamp,
                stampCost = announce.stampCost,
                stampCostFlexibility = announce.stampCostFlexibility,
                peeringCost = announce.peeringCost,
                propagationTransferLimitKb = announce.propagationTransferLimitKb,
                recentInterfaceTypes = announce.recentInterfaceTypes,
                iconName = announce.iconName,
                iconForegroundColor = announce.iconForegroundColor,
                iconBackgroundColor = announce.iconBackgroundColor,
            )

        // The entity has no enrichment columns, so recentInterfaceTypes and the three icon fields
        // take Announce's null defaults.
        fun toAnnounce(entity: AnnounceEntity): Announce =
            Announce(
                destinationHash = entity.destinationHash,
                peerName = entity.peerName,
                publicKey = entity.publicKey,
                appData = entity.appData,
                hops = entity.hops,
                lastSeenTimestamp = entity.lastSeenTimestamp,
                nodeType = entity.nodeType,
                receivingInterface = entity.receivingInterface,
                receivingInterfaceType = entity.receivingInterfaceType,
                aspect = entity.aspect,
                isFavorite = entity.isFavorite,
                favoritedTimestamp = entity.favoritedTimestamp,
                stampCost = entity.stampCost,
                stampCostFlexibility = entity.stampCostFlexibility,
                peeringCost = entity.peeringCost,
                propagationTransferLimitKb = entity.propagationTransferLimitKb,
            )

        fun toInterfaceSighting(entity: AnnounceInterfaceSightingEntity): AnnounceInterfaceSighting =
            AnnounceInterfaceSighting(
                interfaceType = entity.interfaceType,
                receivingInterface = entity.receivingInterface,
                lastSeenTimestamp = entity.lastSeenTimestamp,
                hops = entity.hops,
            )

        private companion object {
            // Paging's default initialLoadSize is three times pageSize, so the first load asks for
            // 150 rows and later appends ask for 50. load() compares against whichever loadSize it
            // receives.
            const val PAGE_SIZE = 50

            /** Sightings older than the enriched queries' 30 days are not shown. */
            const val SIGHTING_WINDOW_MS = 30L * 24 * 60 * 60 * 1000
        }
    }

/**
 * Keyset pages of the announce stream: each page continues after the last row of the previous
 * one, so rows arriving meanwhile do not shift the pages.
 */
private class AnnouncePageSource(
    private val announceDao: AnnounceDao,
    private val nodeTypes: List<String>,
    private val query: String,
    private val interfaceTypes: List<String>,
) : PagingSource<AnnounceArrivalMarker, EnrichedAnnounce>() {
    /**
     * With no refresh key, every refresh, including the one after invalidation, starts again at
     * the newest row instead of near the scroll position.
     */
    override fun getRefreshKey(state: PagingState<AnnounceArrivalMarker, EnrichedAnnounce>): AnnounceArrivalMarker? = null

    override suspend fun load(params: LoadParams<AnnounceArrivalMarker>): LoadResult<AnnounceArrivalMarker, EnrichedAnnounce> {
        val cursor = params.key
        // The filter lists travel with their sizes, and the cursor travels as two nullable values
        // that are both null on the first load. The hash goes with the timestamp so rows sharing
        // one timestamp can still be told apart at a page boundary.
        val rows =
            announceDao.getAnnouncesOlderPage(
                nodeTypes = nodeTypes,
                nodeTypeCount = nodeTypes.size,
                query = query,
                interfaceTypes = interfaceTypes,
                interfaceTypeCount = interfaceTypes.size,
                cursorTimestamp = cursor?.lastSeenTimestamp,
                cursorHash = cursor?.destinationHash,
                limit = params.loadSize,
            )
        // A short page is the last one.
        val next = rows.lastOrNull()?.takeIf { rows.size == params.loadSize }?.let { AnnounceArrivalMarker(it.lastSeenTimestamp, it.destinationHash) }
        // prevKey is null, so pages are only appended. For example, loadSize 50 with 50 rows gives
        // a marker from row 50, while 37 rows or none give a null nextKey and end the stream.
        return LoadResult.Page(data = rows, prevKey = null, nextKey = next)
    }
}
