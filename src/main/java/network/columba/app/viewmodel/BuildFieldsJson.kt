package network.columba.app.viewmodel

import network.columba.app.util.FileAttachment

/**
 * Builds the fields JSON for a message from its image, file attachments, voice data and reply id.
 */
internal class BuildFieldsJson(
    private val imageData: ByteArray?,
    private val imageFormat: String?,
    private val fileAttachments: List<FileAttachment>?,
    private val voiceBytes: ByteArray?,
    private val voiceMode: Int?,
    private val replyToMessageId: String?,
    private val viewModel: MessagingViewModel
) {
    /** Builds the fields JSON, leaving the remaining optional field at its default. */
    suspend operator fun invoke(): String? = buildFieldsJson(
        imageData,
        imageFormat,
        fileAttachments,
        voiceBytes,
        voiceMode,
        replyToMessageId,
        cacheDir = viewModel.applicationContext.cacheDir,
        attachmentIoDispatcher = viewModel.attachmentIoDispatcher,
    )
}
