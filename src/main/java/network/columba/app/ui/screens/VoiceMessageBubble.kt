/*
 * Connects the conversation UI to voice messages through one player per screen, the recorder panel
 * under the composer, and a bubble for each received recording. The player is created once from
 * the application context and released when it leaves composition; the panel and every bubble
 * share it. Recording state, microphone use by a call and the last recording come from
 * MessagingViewModel flows. Playback status and per-message metadata come from the player's flows,
 * matched by message id.
 */
package network.columba.app.ui.screens

import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import network.columba.app.R
import network.columba.app.audio.VoiceMessagePlayer
import network.columba.app.audio.VoiceMessagePlayer.Status
import network.columba.app.audio.codec2Bitrate
import network.columba.app.ui.components.VoiceRecorderPanel
import network.columba.app.ui.model.AudioAttachmentLoader
import network.columba.app.ui.model.AudioAttachmentMode
import network.columba.app.ui.model.AudioAttachmentUi
import network.columba.app.viewmodel.MessagingViewModel
import network.columba.app.viewmodel.MessagingViewModel.VoiceRecordingState

/** The mode the composer records voice messages in. */
private val VOICE_MESSAGE_MODE = AudioAttachmentMode.AM_CODEC2_2400

/** A voice message player for the conversation screen, released when the screen goes. */
@Composable
internal fun rememberVoiceMessagePlayer(): VoiceMessagePlayer {
    val context = LocalContext.current
    // Remembered without keys, so one instance lives as long as this call stays in composition;
    // the application context keeps it from holding the activity.
    val player = remember { VoiceMessagePlayer(context.applicationContext, AudioAttachmentLoader()) }
    DisposableEffect(player) { onDispose { player.release() } }
    return player
}

/** The voice panel under the composer while [shown]; closing it drops the recording. */
@Composable
internal fun MessagingVoicePanel(
    viewModel: MessagingViewModel,
    player: VoiceMessagePlayer,
    shown: MutableState<Boolean>,
) {
    // Returning before the collectAsState calls means nothing is collected while the panel is
    // hidden.
    if (!shown.value) return
    val state by viewModel.voiceRecording.collectAsState()
    val callUsesMicrophone by viewModel.callUsesMicrophone.collectAsState()
    val recorded by viewModel.recordedVoice.collectAsState()
    // An idle recorder is shown as CALL_ACTIVE while a call uses the microphone, and a recording
    // already under way keeps its own state. Preview does nothing until a recording exists, and
    // checkNotNull throws IllegalStateException if codec2Bitrate gives null for its mode. Closing
    // cancels the recording before hiding the panel.
    VoiceRecorderPanel(
        state = if (callUsesMicrophone && state == VoiceRecordingState.IDLE) VoiceRecordingState.CALL_ACTIVE else state,
        onStart = { viewModel.startVoiceRecording(VOICE_MESSAGE_MODE) },
        onStop = viewModel::finishVoiceRecording,
        onCancel = { cancelVoiceRecording(viewModel) },
        onPreview = { recorded?.let { player.playPreview(it.file, checkNotNull(codec2Bitrate(it.mode))) } },
        onSend = viewModel::sendVoiceRecording,
        onClose = {
            cancelVoiceRecording(viewModel)
            shown.value = false
        },
    )
}

/** A message's voice recording: play/pause and its duration or why it can't play. */
@Composable
internal fun VoiceMessageBubble(
    attachment: AudioAttachmentUi,
    player: VoiceMessagePlayer,
) {
    if (attachment.mode == AudioAttachmentMode.UNSUPPORTED) {
        Text(stringResource(R.string.message_voice_unsupported), style = MaterialTheme.typography.bodySmall)
        return
    }
    val playback by player.playback.collectAsState()
    val metadata by player.metadata.collectAsState()
    // Keyed on the message id: metadata is requested when the bubble enters or its message
    // changes. The callback built from the player is called with that id on dispose.
    DisposableEffect(attachment.messageId) {
        player.loadMetadata(attachment)
        val cancelMetadata = CancelMetadataFunction(player)
        onDispose { cancelMetadata(attachment.messageId) }
    }
    // Null unless the player's current playback belongs to this message, so other bubbles show the
    // play icon and their duration.
    val status = playback?.takeIf { it.messageKey == attachment.messageId }?.status
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Disabled only while loading; with any other status a tap toggles playback.
        IconButton(onClick = { player.toggle(attachment) }, enabled = status != Status.LOADING) {
            if (status == Status.PLAYING) {
                Icon(Icons.Filled.Pause, contentDescription = stringResource(R.string.message_voice_pause))
            } else {
                Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.message_voice_play))
            }
        }
        // Status labels take priority. Otherwise the label is minutes and zero-padded seconds, so
        // 125000 ms gives 2:05, and an unknown duration gives an empty label.
        val label =
            when (status) {
                Status.LOADING -> stringResource(R.string.message_voice_loading)
                Status.UNAVAILABLE -> stringResource(R.string.message_voice_unavailable)
                Status.ERROR -> stringResource(R.string.message_voice_error)
                else -> metadata[attachment.messageId]?.durationMs?.let { "%d:%02d".format(it / 60_000, it / 1000 % 60) }.orEmpty()
            }
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}
