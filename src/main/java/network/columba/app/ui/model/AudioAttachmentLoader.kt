package network.columba.app.ui.model

/**
 * Hard ceiling on inline audio payload size.
 */
internal const val MAX_AUDIO_BYTES: Long = 16L * 1024L * 1024L

// Bounded recursion budget for nested audio payload references.
private const val MAX_AUDIO_PAYLOAD_DEPTH = 8

// Accepts only a non-empty, even-length hex string as an inline payload.
private fun String.toAudioPayloadRefOrNull(): AudioAttachmentPayloadRef? {
    val hex = this
    if (hex.isEmpty()) return null
    // Odd length cannot split into whole bytes.
    if (hex.length % 2 != 0) return null
    for (char in hex) {
        // Letters a-f pass in either case; any other non-digit character rejects the whole string.
        if (!char.isDigit() && char.lowercaseChar() !in 'a'..'f') return null
    }
    return AudioAttachmentPayloadRef.InlineHex(hex)
}
