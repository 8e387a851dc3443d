package network.columba.app.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate
import kotlinx.coroutines.flow.update

/**
 * Holds images shared into the app until the user picks the chat or contact they go to.
 */
class SharedImageViewModel : ViewModel() {
    /** [destinationHash] stays null until a chat or contact is picked. */
    data class PendingSharedImages(
        val uris: List<Uri>,
        val destinationHash: String? = null,
    )

    private val _pendingSharedImages = MutableStateFlow<PendingSharedImages?>(null)
    val pendingSharedImages: StateFlow<PendingSharedImages?> = _pendingSharedImages.asStateFlow()

    fun setPendingImages(uris: List<Uri>) {
        _pendingSharedImages.value = PendingSharedImages(uris)
    }

    fun assignToDestination(destinationHash: String) {
        _pendingSharedImages.update { it?.copy(destinationHash = destinationHash) }
    }

    /** Drops images that no destination took; assigned ones wait for their chat. */
    fun clearIfUnassigned() {
        _pendingSharedImages.update { if (it?.destinationHash == null) null else it }
    }

    /** The images assigned to [destinationHash], handed to its chat once (null when none wait for it). */
    fun consumeFor(destinationHash: String): List<Uri>? =
        _pendingSharedImages.getAndUpdate { if (it?.destinationHash == destinationHash) null else it }
            ?.takeIf { it.destinationHash == destinationHash }?.uris
}
