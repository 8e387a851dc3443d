/*
 * Wraps the player's byte loading for one attachment as a suspendable step. A null result is
 * returned unchanged.
 */
package network.columba.app.audio

import network.columba.app.ui.model.AudioAttachmentUi

internal class LoadBytesAction(
    private val player: VoiceMessagePlayer,
    private val attachment: AudioAttachmentUi,
) {
    suspend operator fun invoke(): ByteArray? {
        return player.loadBytes(attachment)
    }
}
