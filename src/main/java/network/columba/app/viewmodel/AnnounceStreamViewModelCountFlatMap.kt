/*
 * Counts the announces newer than a generation's floor that match its filters, and forwards that
 * count to the collector. A null generation, or a type set that yields no count types, emits a
 * single 0 instead of querying the repository.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.viewmodel.AnnounceStreamViewModel.Generation

internal class AnnounceStreamViewModelCountFlatMap(
    private val viewModel: AnnounceStreamViewModel,
) {
    suspend operator fun invoke(
        action: FlowCollector<Int>,
        value: Generation?,
    ) = value
        ?.let { generation ->
            viewModel.countTypes(generation.params.selectedTypes, generation.params.showAudio).let { countTypes ->
                if (countTypes.isEmpty()) {
                    flowOf(0)
                } else {
                    // Without a floor, the lower bounds fall back to timestamp 0L and an empty
                    // destination hash. The query is trimmed, and interfaces are passed by
                    // storageName.
                    viewModel.announceRepository.observeAnnounceCountNewerThan(
                        generation.floor?.lastSeenTimestamp ?: 0L,
                        generation.floor?.destinationHash ?: "",
                        countTypes,
                        generation.params.query
                            .trim(),
                        generation.params.selectedInterfaces
                            .map { it.storageName },
                    )
                }
            }
        }.let {
            if (it == null) flowOf(0) else it
        }.let { action.emitAll(it) }
}
