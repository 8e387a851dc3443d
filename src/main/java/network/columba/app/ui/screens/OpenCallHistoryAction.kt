/*
 * Wraps the view model's call history opening as a function object taking a record, so it can be
 * passed as a callback.
 */
package network.columba.app.ui.screens

import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.viewmodel.ChatsViewModel

/** Invokes [ChatsViewModel.openCallHistory] for a specific record. */
internal class OpenCallHistoryAction(private val viewModel: ChatsViewModel) : (CallHistoryRecord) -> Unit {
    override fun invoke(record: CallHistoryRecord) = viewModel.openCallHistory(record)
}
