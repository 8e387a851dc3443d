/*
 * Adapts a flow of paged EnrichedAnnounce into a flow of paged Announce. Nothing runs until
 * collect is called, and each call subscribes to the upstream flow again.
 */
package network.columba.app.data.repository

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.model.EnrichedAnnounce

class AnnouncesPagedFlow(
    private val flow: Flow<PagingData<EnrichedAnnounce>>,
    private val repository: AnnounceRepository,
) : Flow<PagingData<Announce>> {
    override suspend fun collect(collector: FlowCollector<PagingData<Announce>>) {
        // Each call builds a new collector, so separate collections do not share one.
        flow.collect(AnnouncesPagedCollector(collector, repository))
    }
}
