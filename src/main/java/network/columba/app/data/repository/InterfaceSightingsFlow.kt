/*
 * Exposes a flow of interface sighting entities as a flow of AnnounceInterfaceSighting, converting
 * each emission only while a collector is active.
 */
package network.columba.app.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity

class InterfaceSightingsFlow(
    private val flow: Flow<List<AnnounceInterfaceSightingEntity>>,
    private val repository: AnnounceRepository,
) : Flow<List<AnnounceInterfaceSighting>> {
    override suspend fun collect(collector: FlowCollector<List<AnnounceInterfaceSighting>>) {
        // Collection suspends here until the upstream flow completes or is cancelled.
        flow.collect(InterfaceSightingsCollector(collector, repository))
    }
}
