/*
 * Receives each PagingData of EnrichedAnnounce from an upstream flow, turns its items into
 * Announce through the repository, and passes the result on to the wrapped collector.
 */
package network.columba.app.data.repository

import androidx.paging.PagingData
import androidx.paging.map
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.EnrichedAnnounce

class AnnouncesPagedCollector(
    private val collector: FlowCollector<PagingData<Announce>>,
    private val repository: AnnounceRepository,
) : FlowCollector<PagingData<EnrichedAnnounce>> {
    override suspend fun emit(value: PagingData<EnrichedAnnounce>) {
        val mapper = AnnouncePagedMapper(repository)
        // PagingData.map only wraps the page stream, so the mapper runs later, once per item, as
        // pages load.
        val mapped = value.map { mapper(it) }
        collector.emit(mapped)
    }
}
