/*
 * Bundles the query, node-type selection, audio toggle, interface selection and sinceMillis into
 * one FilterParams, passing each by position in that order.
 */
package network.columba.app.viewmodel

import network.columba.app.data.model.InterfaceType
import network.columba.app.rns.api.model.NodeType

/**
 * Adds no checks or defaults, so blank queries and empty sets reach FilterParams unchanged.
 */
private fun buildFilterParams(
    query: String,
    selectedTypes: Set<NodeType>,
    showAudio: Boolean,
    selectedInterfaces: Set<InterfaceType>,
    sinceMillis: Long,
): AnnounceStreamViewModel.FilterParams =
    AnnounceStreamViewModel.FilterParams(
        query,
        selectedTypes,
        showAudio,
        selectedInterfaces,
        sinceMillis,
    )
