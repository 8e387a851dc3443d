/*
 * Turns one Generation of filter settings into paged announces and passes them to the collector
 * through emitAll, so collection lasts as long as the chosen inner flow does.
 */
package network.columba.app.viewmodel

import androidx.paging.PagingData
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.columba.app.data.repository.Announce
import network.columba.app.viewmodel.AnnounceStreamViewModel.Generation

internal class AnnounceStreamViewModelAnnouncesFlatMap(
    private val viewModel: AnnounceStreamViewModel,
) {
    suspend operator fun invoke(
        action: FlowCollector<PagingData<Announce>>,
        value: Generation,
    ) = value.let {
        val selectedTypes = value.params.selectedTypes
        val showAudio = value.params.showAudio
        viewModel.pagingTypes(selectedTypes, showAudio).let { pagingTypes ->
            if (pagingTypes.isEmpty()) {
                // When the view model derives no paging types, no repository query runs and one
                // empty page is emitted.
                flowOf(PagingData.empty())
            } else {
                // The query is trimmed and interfaces are passed by storageName. AnnouncesMapFlow
                // receives the original selected types and audio flag, not the derived paging
                // types.
                viewModel.announceRepository
                    .getAnnouncesPaged(
                        pagingTypes,
                        value.params.query
                            .trim(),
                        value.params.selectedInterfaces
                            .map { it.storageName },
                    ).let { AnnouncesMapFlow(it, viewModel, selectedTypes, showAudio) }
            }
        }
    }.let { action.emitAll(it) }
}
