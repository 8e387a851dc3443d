package network.columba.app.viewmodel

/**
 * Identifies a scoped voice-call history request.
 *
 * @property localIdentityHash The local identity whose history to query, or `null` when none.
 * @property query The active search query.
 */
internal data class VoiceHistoryScope(
    val localIdentityHash: String?,
    val query: String,
)
