/*
 * Maps each emitted list of AnnounceEntity to Announce models with the repository's toAnnounce,
 * then emits that list to the wrapped collector.
 */
package network.columba.app.data.repository

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.AnnounceEntity

class LinkedAnnouncesCollector(
    private val collector: FlowCollector<List<Announce>>,
    private val repository: AnnounceRepository,
) : FlowCollector<List<AnnounceEntity>> {
    override suspend fun emit(value: List<AnnounceEntity>) {
        val mapped = value.map { repository.toAnnounce(it) }
        // The emit call suspends until the wrapped collector has handled the list, so the source
        // waits for it.
        collector.emit(mapped)
    }
}
