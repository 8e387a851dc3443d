package network.columba.app.viewmodel

// The refresh counter only re-triggers the combine; it is not part of the scope
@Suppress("UNUSED_PARAMETER")
internal fun voiceHistoryScope(
    localIdentityHash: String,
    query: String,
    refreshCounter: Int,
): VoiceHistoryScope = VoiceHistoryScope(localIdentityHash, query)
