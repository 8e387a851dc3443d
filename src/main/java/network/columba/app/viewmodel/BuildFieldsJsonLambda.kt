package network.columba.app.viewmodel

import network.columba.app.util.FileAttachment

/**
 * Builds the fields JSON for a sent message, using the app cache directory and the attachment
 * IO dispatcher of [MessagingViewModel].
 */
internal suspend fun MessagingViewModel.buildFieldsJsonLambda(
    imageData: ByteArray?,
    imageFormat: String?,
    fileAttachments: List<FileAttachment>?,
    voiceBytes: ByteArray?,
    voiceMode: Int?,
    replyToMessageId: String?,
): String? = buildFieldsJson(
    imageData,
    imageFormat,
    fileAttachments,
    voiceBytes,
    voiceMode,
    replyToMessageId,
    cacheDir = applicationContext.cacheDir,
    attachmentIoDispatcher = attachmentIoDispatcher,
)
