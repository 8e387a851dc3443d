/*
 * Converts each emitted list of interface sighting entities into AnnounceInterfaceSighting models
 * through the repository, then emits the converted list downstream.
 */
package network.columba.app.data.repository

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity

class InterfaceSightingsCollector(
    private val collector: FlowCollector<List<AnnounceInterfaceSighting>>,
    private val repository: AnnounceRepository,
) : FlowCollector<List<AnnounceInterfaceSightingEntity>> {
    override suspend fun emit(value: List<AnnounceInterfaceSightingEntity>) {
        // Elements are converted one by one in order, so an empty list is forwarded as an empty
        // list.
        val mapped = value.map { repository.toInterfaceSighting(it) }
        collector.emit(mapped)
    }
}
