package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update

/**
 * Holds text shared into the app until the user picks the chat or contact it goes to.
 */
class SharedTextViewModel : ViewModel() {
    /** [destinationHash] stays null until a chat or contact is picked. */
    data class PendingSharedText(
        val text: String,
        val destinationHash: String? = null,
    )

    private val _pendingSharedText = MutableStateFlow<PendingSharedText?>(null)
    val pendingSharedText: StateFlow<PendingSharedText?> = _pendingSharedText.asStateFlow()

    fun setPendingText(text: String) {
        _pendingSharedText.value = PendingSharedText(text)
    }

    fun assignToDestination(destinationHash: String) {
        _pendingSharedText.update { it?.copy(destinationHash = destinationHash) }
    }

    /** Drops a share that no destination took; an assigned one waits for its chat. */
    fun clearIfUnassigned() {
        _pendingSharedText.update { if (it?.destinationHash == null) null else it }
    }

    /** The text assigned to [destinationHash], handed to its chat once (null when none waits for it). */
    fun consumeFor(destinationHash: String): String? =
        _pendingSharedText.getAndUpdate { if (it?.destinationHash == destinationHash) null else it }
            ?.takeIf { it.destinationHash == destinationHash }?.text
}
