/*
 * Decodes a Codec2-encoded file with the given mode into a new WAV temp file in the app cache.
 */
package network.columba.app.audio

import java.io.BufferedOutputStream
import java.io.File
import kotlin.jvm.internal.Ref

internal class CreateWaveFileAction(
    private val source: File,
    private val player: VoiceMessagePlayer,
    private val unownedFile: Ref.ObjectRef<File?>,
    private val mode: Int,
) {
    suspend operator fun invoke(): File {
        val encodedBytes = source.readBytes()
        val wave = File.createTempFile("voice_preview_", ".wav", player.appContext.cacheDir)
        // The file is stored in the shared ref before decoding, so a later failure still leaves it
        // reachable for deletion.
        unownedFile.element = wave
        BufferedOutputStream(wave.outputStream()).use { out ->
            player.codec2Codec.writeWave(player.codec2Codec.decode(encodedBytes, mode), out)
        }
        return wave
    }
}
