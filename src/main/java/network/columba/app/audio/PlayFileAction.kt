/*
 * Hands a prepared file to the player for playback under the given message key.
 */
package network.columba.app.audio

import java.io.File

internal class PlayFileAction(
    private val player: VoiceMessagePlayer,
    private val messageKey: String,
    private val wave: File,
) {
    suspend operator fun invoke() {
        player.playFile(messageKey, wave, true, false)
    }
}
