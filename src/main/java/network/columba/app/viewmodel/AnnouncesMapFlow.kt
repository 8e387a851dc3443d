package network.columba.app.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.repository.Announce
import network.columba.app.rns.api.model.NodeType

/**
 * Maps the upstream paging flow through [AnnouncesFilterCollector], so each emitted
 * snapshot is filtered by the selected node types and the audio toggle.
 */
class AnnouncesMapFlow(
    private val upstream: Flow<PagingData<Announce>>,
    private val model: AnnounceStreamViewModel,
    private val selectedTypes: Set<NodeType>,
    private val showAudio: Boolean,
) : Flow<PagingData<Announce>> {
    /**
     * Filter settings are fixed at construction; each collection wraps a fresh collector, so
     * changing filters needs a new instance.
     */
    override suspend fun collect(collector: FlowCollector<PagingData<Announce>>) {
        upstream.collect(AnnouncesFilterCollector(collector, model, selectedTypes, showAudio))
    }
}
