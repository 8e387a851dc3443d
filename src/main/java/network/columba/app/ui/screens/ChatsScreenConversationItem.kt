/*
 * Renders one row of a lazy chat list: it picks the conversation at the given index, gathers
 * per-peer state, and draws a card with a context menu over it. The per-peer state is the
 * saved-contact flag, the draft, thread data and whether the card is expanded. Screen-level state
 * arrives as State and MutableState holders, so each recomposition reads current values.
 * Selections for sheets and dialogs are written back into those holders. The menu's open flag is
 * local remembered state, and every menu action clears it after doing its work.
 */
package network.columba.app.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import network.columba.app.data.repository.Conversation
import network.columba.app.viewmodel.ChatsViewModel
import network.columba.app.viewmodel.SharedImageViewModel
import network.columba.app.viewmodel.SharedTextViewModel

/**
 * Holds the screen's callbacks and state holders once, so each list item is drawn by calling this
 * object with a lazy item scope and an index.
 */
internal class ChatsScreenConversationItem(
    private val items: List<Conversation>,
    private val viewModel: ChatsViewModel,
    private val draftsMap: State<Map<String, String>>,
    private val threadsEnabled: State<Boolean>,
    private val expandedCards: State<Set<String>>,
    private val onChatClick: (
        (
        destinationHash: String,
        peerName: String,
    ) -> Unit
),
    private val pendingSharedText: State<String?>,
    private val sharedTextViewModel: SharedTextViewModel,
    private val pendingSharedImages: State<List<String>>,
    private val sharedImageViewModel: SharedImageViewModel,
    private val onThreadClick: (
        (
        destinationHash: String,
        peerName: String,
        threadId: String,
    ) -> Unit
),
    private val context: Context,
    private val onViewPeerDetails: (
        (destinationHash: String) -> Unit
),
    private val threadSheetConversation: MutableState<Conversation?>,
    private val selectedConversation: MutableState<Conversation?>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val showBlockDialog: MutableState<Boolean>,
) {
    /**
     * The index must lie within items, or the lookup below throws IndexOutOfBoundsException.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val conversation = items[index]
        val haptic = LocalHapticFeedback.current
        // Remembered per item composition, so the menu stays open or closed across recompositions
        // of this row.
        val menuExpanded =
            remember { mutableStateOf(false) }
        // Subscribes to a per-peer flow. The collected flag chooses between add and remove in both
        // the card toggle and the menu.
        val isSaved by viewModel.isContactSaved(conversation.peerHash).collectAsState()
        // Null when the drafts map has no entry for this peer.
        val draftText: String? =
            draftsMap.value[conversation.peerHash]
        // Thread data is only collected when the feature is enabled
        val threadsConfig =
            if (threadsEnabled.value) {
                this
                    .viewModel
                    .cardThreads(
                        conversation.peerHash,
                    ).collectAsState()
                    .value
            } else {
                null
            }
        // The current expanded flag is passed to toggleExpanded below, so the view model receives
        // the state the user saw.
        val isExpanded = conversation.peerHash in expandedCards.value
        // Both children are placed at the top-start corner, with the context menu composed after
        // the card so it draws on top of it.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart,
        ) {
            ConversationCard(
                conversation,
                isSaved,
                draftText,
                {
                    // Hand pending shared content over to the chosen conversation before opening it
                    if (pendingSharedText.value != null) {
                        sharedTextViewModel.assignToDestination(conversation.peerHash)
                    }
                    if (pendingSharedImages.value.isNotEmpty()) {
                        sharedImageViewModel.assignToDestination(conversation.peerHash)
                    }
                    onChatClick(conversation.peerHash, conversation.peerName)
                },
                {
                    // A long press gives haptic feedback and then opens the menu.
                    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                    menuExpanded.value = true
                },
                {
                    // Uses the saved flag from the last composition. If it was true, the peer is
                    // removed; otherwise it is added from its announce.
                    if (isSaved) {
                        viewModel.removeFromContacts(conversation.peerHash)
                    } else {
                        viewModel.addFromAnnounce(conversation.peerHash)
                    }
                    menuExpanded.value = false
                },
                threadsConfig,
                isExpanded,
                {
                    // Receives the pre-toggle value; for example, false here means the card is
                    // being expanded.
                    viewModel.toggleExpanded(conversation.peerHash, isExpanded)
                },
                { threadId: String ->
                    onThreadClick(conversation.peerHash, conversation.peerName, threadId)
                },
                {
                    // Stores this conversation in the screen-owned holder rather than opening
                    // anything from inside the item.
                    threadSheetConversation.value = conversation
                },
            )
            ConversationContextMenu(
                menuExpanded.value,
                {
                    // The dismiss handler only closes the menu.
                    menuExpanded.value = false
                },
                isSaved,
                {
                    viewModel.addFromAnnounce(conversation.peerHash)
                    menuExpanded.value = false
                },
                {
                    viewModel.removeFromContacts(conversation.peerHash)
                    menuExpanded.value = false
                },
                {
                    // Needs the Android context passed to the constructor.
                    viewModel.viewContact(conversation.peerHash, context)
                    menuExpanded.value = false
                },
                {
                    // Delete and block share one selected-conversation holder; the flag set next
                    // decides which dialog applies to it.
                    selectedConversation.value = conversation
                    showDeleteDialog.value = true
                    menuExpanded.value = false
                },
                {
                    onViewPeerDetails(conversation.peerHash)
                    menuExpanded.value = false
                },
                {
                    // Same selection holder as delete, with the block flag set instead.
                    selectedConversation.value = conversation
                    showBlockDialog.value = true
                    menuExpanded.value = false
                },
            )
        }
    }
}
