package network.columba.app.ui.model

import network.columba.app.data.db.dao.ThreadFirstMessage
import network.columba.app.data.db.dao.ThreadLastMessage

/**
 * Per-thread query results that thread rows are assembled from. Unread counts, last messages and
 * first messages are keyed by thread-id hex.
 */
data class ThreadRowSource(
    val unreadByHex: Map<String, Int> = emptyMap(),
    val lastByHex: Map<String, ThreadLastMessage> = emptyMap(),
    /** The earliest message per thread (hex -> first message). */
    val firstByHex: Map<String, ThreadFirstMessage> = emptyMap(),
)
