package network.columba.app.ui.model

/**
 * One row in the thread-history sheet. `title` is the user-set title; `autoTitle` is the
 * automatically derived title used when no user title exists. `timestamp` is the row's time.
 */
data class ThreadRowUi(
    val threadIdHex: String,
    val title: String?,
    val autoTitle: String?,
    val preview: String,
    val timestamp: Long,
    val unreadCount: Int,
) {
    /** The text the row headline renders — user title preferred over the auto title. */
    val displayTitle: String?
        get() = title ?: autoTitle
}
