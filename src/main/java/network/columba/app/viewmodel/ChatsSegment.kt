package network.columba.app.viewmodel

/** Conversation list segments: text and voice. */
enum class ChatsSegment {
    TEXT,
    VOICE,
}
