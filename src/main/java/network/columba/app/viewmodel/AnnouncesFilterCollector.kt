package network.columba.app.viewmodel

import androidx.paging.PagingData
import androidx.paging.filter
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.repository.Announce
import network.columba.app.rns.api.model.NodeType

/**
 * Clears the pending row edits on every new paging snapshot and forwards the snapshot
 * filtered down to the announces that match the active node-type filter.
 */
class AnnouncesFilterCollector(
    private val collector: FlowCollector<PagingData<Announce>>,
    private val model: AnnounceStreamViewModel,
    private val selectedTypes: Set<NodeType>,
    private val showAudio: Boolean,
) : FlowCollector<PagingData<Announce>> {
    override suspend fun emit(value: PagingData<Announce>) {
        // Cleared before forwarding, so downstream never sees the new snapshot alongside edits
        // made against the previous one.
        model._rowEdits.value = emptyMap()
        collector.emit(value.filter { announceMatches(it, selectedTypes, showAudio) })
    }
}
