/*
 * Captures one conversation and, when invoked, writes it into shared nullable state that names the
 * thread sheet's target.
 */
package network.columba.app.ui.screens

import androidx.compose.runtime.MutableState
import network.columba.app.data.repository.Conversation

/** Opens the thread sheet for the conversation. */
internal class OpenThreadSheetAction(
    private val conversation: Conversation,
    private val threadSheetConversationState: MutableState<Conversation?>,
) : () -> Unit {
    override fun invoke() {
        threadSheetConversationState.value = conversation
    }
}
