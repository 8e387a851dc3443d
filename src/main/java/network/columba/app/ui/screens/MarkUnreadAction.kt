package network.columba.app.ui.screens

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import network.columba.app.R
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel

/**
 * Invoked when the user marks a chat as unread from the chat context menu.
 *
 * Marks the conversation unread, dismisses the dropdown menu and fires a
 * toast confirming the action.
 */
internal class MarkUnreadAction(
    private val viewModel: ChatsViewModel,
    private val conversation: Conversation,
    private val context: Context,
    private val showMenuState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The unread mark is requested first, keyed by peer hash.
        viewModel.markAsUnread(conversation.peerHash)
        showMenuState.value = false
        // The toast is shown without waiting for or checking the outcome of markAsUnread.
        Toast
            .makeText(
                context,
                context.getString(R.string.chats_marked_unread),
                Toast.LENGTH_SHORT,
            ).show()
    }
}
