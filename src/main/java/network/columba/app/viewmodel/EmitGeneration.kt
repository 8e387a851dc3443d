package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Looks up the arrival floor for the given filter (node types, trimmed query and the
 * storage names of the selected interfaces) and emits it together with the filter
 * parameters as a new [AnnounceStreamViewModel.Generation].
 */
internal suspend fun FlowCollector<AnnounceStreamViewModel.Generation>.emitGeneration(
    model: AnnounceStreamViewModel,
    params: AnnounceStreamViewModel.FilterParams,
    typeStrings: List<String>,
) {
    // The query is trimmed, so leading or trailing spaces give the same floor; typeStrings comes
    // from the caller.
    val boundedSeq =
        model.announceRepository.getArrivalFloor(
            typeStrings,
            params.query.trim(),
            params.selectedInterfaces.map { it.storageName },
        )
    // The floor is emitted with the exact params it was computed from.
    emit(AnnounceStreamViewModel.Generation(params, boundedSeq))
}
