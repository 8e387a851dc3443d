package network.columba.app.rns.host.flasher

/**
 * Sealed text references used by flasher data models.
 *
 * - [Raw] wraps pre-resolved text (e.g. filenames, device names, messages from
 *   hardware/repository APIs that return plain strings).
 * - [Resource] wraps a string resource ID plus optional format arguments.
 */
sealed interface FlashText {
    data class Raw(
        val text: String,
    ) : FlashText

    /**
     * Args are kept in order as format arguments for the resource id.
     */
    data class Resource(
        val id: Int,
        val args: List<Any> = emptyList(),
    ) : FlashText
}
