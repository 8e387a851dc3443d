/*
 * Holds a row's preview text, timestamp and unread count, each defaulting to empty or zero.
 */
package network.columba.app.ui.model

data class ThreadMainRowUi(
    val preview: String = "",
    val timestamp: Long = 0,
    val unreadCount: Int = 0,
)
