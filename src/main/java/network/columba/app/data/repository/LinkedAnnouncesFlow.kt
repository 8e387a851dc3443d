/*
 * Cold flow wrapper that turns a flow of AnnounceEntity lists into a flow of Announce lists,
 * collecting the source through LinkedAnnouncesCollector each time collect is called.
 */
package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.AnnounceEntity

class LinkedAnnouncesFlow(
    private val flow: Flow<List<AnnounceEntity>>,
    private val repository: AnnounceRepository,
) : Flow<List<Announce>> {
    override suspend fun collect(collector: FlowCollector<List<Announce>>) {
        flow.collect(LinkedAnnouncesCollector(collector, repository))
    }
}
