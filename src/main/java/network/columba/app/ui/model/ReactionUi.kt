package network.columba.app.ui.model

/**
 * UI-specific reaction data with sender information.
 *
 * @property emoji The emoji character
 * @property senderHashes List of sender destination hashes who reacted with this emoji
 * @property count Number of people who reacted with this emoji (defaults to senderHashes.size)
 */
data class ReactionUi(
    val emoji: String,
    val senderHashes: List<String>,
    val count: Int = senderHashes.size,
)
