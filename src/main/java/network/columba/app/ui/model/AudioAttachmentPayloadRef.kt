package network.columba.app.ui.model

/**
 * Audio payload reference: inline hex, file ref, or nested field.
 */
sealed interface AudioAttachmentPayloadRef {
    data class InlineHex(
        val hex: String,
    ) : AudioAttachmentPayloadRef

    data class FileRef(
        val path: String,
    ) : AudioAttachmentPayloadRef

    /**
     * Wraps another reference, so chains can nest to any depth unless a caller bounds them.
     */
    data class NestedFieldRef(
        val fieldName: String,
        val payload: AudioAttachmentPayloadRef,
    ) : AudioAttachmentPayloadRef
}
