package network.columba.app.ui.model

/**
 * Compact display model for a chat-header thread pill. `title` may be null (e.g. for the Main
 * thread) and `unreadCount` is the unread count shown on the pill.
 */
data class ThreadPillUi(
    val isMain: Boolean = true,
    val title: String? = null,
    val unreadCount: Int = 0,
)
