package network.columba.app.viewmodel

import network.columba.app.viewmodel.AnnounceStreamViewModel.FilterParams
import network.columba.app.viewmodel.AnnounceStreamViewModel.Generation

/**
 * Keeps the previous generation only while its filter parameters equal the current ones.
 */
internal class AnnounceStreamViewModelNewAnnounceCount {
    /**
     * Compares with FilterParams equality. A null prev, or any change in parameters, always
     * returns null.
     */
    suspend operator fun invoke(
        value: FilterParams,
        prev: Generation?,
    ): Generation? = if (prev?.params == value) prev else null
}
