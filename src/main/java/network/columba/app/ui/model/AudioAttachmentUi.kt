package network.columba.app.ui.model

/**
 * The voice recording of a message: its codec [mode] and where its encoded bytes are.
 */
data class AudioAttachmentUi(
    val messageId: String,
    val mode: AudioAttachmentMode,
    val payload: AudioAttachmentPayloadRef,
)
