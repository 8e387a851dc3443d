package network.columba.app.ui.model

/**
 * Sheet state split into active, dormant and archived sections; isEmpty ignores the main row, and
 * allRows rebuilds them in that order on each access.
 */
data class ThreadSheetUiState(
    val active: List<ThreadRowUi> = emptyList(),
    val dormant: List<ThreadRowUi> = emptyList(),
    val archived: List<ThreadRowUi> = emptyList(),
    val main: ThreadMainRowUi = ThreadMainRowUi(),
    /** The currently-open thread (by id hex), or null. */
    val currentThreadIdHex: String? = null,
    val openTargetKnown: Boolean = true,
) {
    /** Every bucketed thread, regardless of state. */
    val totalThreadCount: Int get() = active.size + dormant.size + archived.size

    /** True only when there are no threads at all. */
    val isEmpty: Boolean get() = totalThreadCount == 0

    /** Every thread row across the three state sections. */
    val allRows: List<ThreadRowUi>
        get() = active + dormant + archived
}
