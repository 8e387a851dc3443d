package network.columba.app.ui.model

/** The threads of one chat card, shown in its thread sheet. */
data class ChatCardThreadsUi(
    val sheetState: ThreadSheetUiState,
)
