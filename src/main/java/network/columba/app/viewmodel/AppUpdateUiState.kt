package network.columba.app.viewmodel

import network.columba.app.update.UpdateOutcome

/** What the app-update card shows: nothing yet, a running check, or the outcome of the last check. */
sealed interface AppUpdateUiState {
    data object Idle : AppUpdateUiState

    data object Checking : AppUpdateUiState

    /** [installFailed] is set when the system installer could not be opened for a ready update. */
    data class Result(
        val outcome: UpdateOutcome,
        val installFailed: Boolean = false,
    ) : AppUpdateUiState
}
