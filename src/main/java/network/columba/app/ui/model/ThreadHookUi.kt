package network.columba.app.ui.model

/**
 * UI model for a thread indicator displayed on a message, with the thread's reply and unread counts.
 */
data class ThreadHookUi(
    val threadIdHex: String,
    val replyCount: Int,
    val unreadCount: Int,
)
