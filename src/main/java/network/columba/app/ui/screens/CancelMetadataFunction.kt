/*
 * Adapts VoiceMessagePlayer into a (String) -> Unit that forwards each message id to
 * cancelMetadata.
 */
package network.columba.app.ui.screens

import network.columba.app.audio.VoiceMessagePlayer

internal class CancelMetadataFunction(
    private val receiver: VoiceMessagePlayer,
) : (String) -> Unit {
    override operator fun invoke(messageId: String) {
        receiver.cancelMetadata(messageId)
    }
}
