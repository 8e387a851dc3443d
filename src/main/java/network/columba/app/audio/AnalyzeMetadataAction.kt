/*
 * Loads an attachment's bytes through the player and passes them to the player's metadata
 * analysis, as one suspendable step.
 */
package network.columba.app.audio

import network.columba.app.ui.model.AudioAttachmentUi

internal class AnalyzeMetadataAction(
    private val player: VoiceMessagePlayer,
    private val attachment: AudioAttachmentUi,
) {
    suspend operator fun invoke(): VoiceMessageMetadata? {
        // When loading yields null, the result is null and analysis never runs.
        val bytes = player.loadBytes(attachment) ?: return null
        return player.analyzeMetadata(bytes, attachment)
    }
}
