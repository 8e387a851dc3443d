/*
 * Merges load failures into a details state: a terminal failure sets actionError, and an archived
 * failure turns off starting calls and opening conversations.
 */
package network.columba.app.viewmodel

private fun combineCallDetailsState(
    state: CallDetailsState,
    terminalLoadFailed: Boolean,
    archivedLoadFailed: Boolean,
): CallDetailsState =
    state.copy(
        actionError = state.actionError || terminalLoadFailed,
        canStartCall = state.canStartCall && !archivedLoadFailed,
        canOpenConversation = state.canOpenConversation && !archivedLoadFailed,
    )
