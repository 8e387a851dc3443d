/*
 * Writes an attachment's audio to a new temp file in the app cache. Codec2 data is decoded and
 * written as WAV, and any other data is written unchanged with an OGG suffix.
 */
package network.columba.app.audio

import java.io.BufferedOutputStream
import java.io.File
import kotlin.jvm.internal.Ref

import network.columba.app.ui.model.AudioAttachmentUi

internal class CreateTempAudioFileAction(
    private val isCodec2: Boolean,
    private val player: VoiceMessagePlayer,
    private val unownedFile: Ref.ObjectRef<File?>,
    private val attachment: AudioAttachmentUi,
    private val bytes: ByteArray,
) {
    suspend operator fun invoke(): File {
        val tempFile =
            File.createTempFile(
                "voice_message_",
                if (isCodec2) ".wav" else ".ogg",
                player.appContext.cacheDir,
            )
        // The file is stored in the shared ref before anything is written, so it can still be
        // found and deleted if decoding or writing throws.
        unownedFile.element = tempFile
        if (isCodec2) {
            // Throws IllegalStateException when the attachment's mode maps to no Codec2 bitrate.
            val mode = checkNotNull(codec2Bitrate(attachment.mode))
            BufferedOutputStream(tempFile.outputStream()).use { out ->
                player.codec2Codec.writeWave(player.codec2Codec.decode(bytes, mode), out)
            }
        } else {
            tempFile.writeBytes(bytes)
        }
        return tempFile
    }
}
