/*
 * Maps one set of filter parameters to Generation values and forwards them to the collector.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import network.columba.app.viewmodel.AnnounceStreamViewModel.FilterParams
import network.columba.app.viewmodel.AnnounceStreamViewModel.Generation

internal class AnnounceStreamViewModelGenerationFlatMap(
    private val viewModel: AnnounceStreamViewModel,
) {
    suspend operator fun invoke(
        action: FlowCollector<Generation>,
        value: FilterParams,
    ) = viewModel.countTypes(value.selectedTypes, value.showAudio).let { countTypes ->
        if (countTypes.isEmpty()) {
            // When there are no count types, one Generation with a null floor is emitted.
            flowOf(Generation(value, null))
        } else {
            // Otherwise emitGeneration runs inside a cold flow builder, so it runs again on each
            // collection.
            flow {
                emitGeneration(viewModel, value, countTypes)
            }
        }
    }.let { action.emitAll(it) }
}
