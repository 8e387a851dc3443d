package network.columba.app.audio

import network.columba.app.ui.model.AudioAttachmentLoader
import network.columba.app.ui.model.AudioAttachmentUi

/**
 * Helper that loads bytes for an attachment.
 */
internal class LoadBytesFunction(
    private val loader: AudioAttachmentLoader,
) {
    /**
     * Whatever the loader returns, null included, is passed straight through.
     */
    suspend operator fun invoke(ui: AudioAttachmentUi): ByteArray? = loader.loadBytes(ui)
}
