package network.columba.app.ui.components

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import network.columba.app.R
import network.columba.app.viewmodel.MessagingViewModel.VoiceRecordingState

/**
 * The composer's voice panel: asks for the microphone permission, then starts a recording, stops
 * or drops it; a finished recording can be previewed, sent or removed. [onClose] hides the panel.
 */
@Composable
fun VoiceRecorderPanel(
    state: VoiceRecordingState,
    onStart: () -> Unit,
    onStop: () -> Unit,
    onCancel: () -> Unit,
    onPreview: () -> Unit,
    onSend: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    var granted by remember {
        mutableStateOf(ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
    }
    val permission = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted = it }
    val singletons = VoiceMessageComponentsSingletons
    Row(modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
        when {
            !granted -> {
                Text(stringResource(R.string.attachment_voice_panel_permission_needed), Modifier.weight(1f))
                TextButton(onClick = { permission.launch(Manifest.permission.RECORD_AUDIO) }) {
                    Text(stringResource(R.string.attachment_voice_panel_request_permission))
                }
            }
            state == VoiceRecordingState.RECORDING -> {
                IconButton(onClick = onCancel, content = singletons.cancelIcon)
                Text(stringResource(R.string.attachment_voice_panel_recording), Modifier.weight(1f))
                IconButton(onClick = onStop, content = singletons.stopIcon)
                return@Row
            }
            state == VoiceRecordingState.READY -> {
                IconButton(onClick = onCancel, content = singletons.removeIcon)
                Text(stringResource(R.string.attachment_voice_panel_selected), Modifier.weight(1f))
                IconButton(onClick = onPreview) {
                    Icon(Icons.Filled.PlayArrow, contentDescription = stringResource(R.string.message_voice_play))
                }
                IconButton(onClick = onSend) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.messaging_send_message))
                }
            }
            else -> {
                Text(stringResource(state.label()), Modifier.weight(1f))
                IconButton(onClick = onStart, enabled = state != VoiceRecordingState.FINALIZING && state != VoiceRecordingState.CALL_ACTIVE, content = singletons.startIcon)
            }
        }
        IconButton(onClick = onClose, content = singletons.closeIcon)
    }
}

private fun VoiceRecordingState.label(): Int =
    when (this) {
        VoiceRecordingState.IDLE, VoiceRecordingState.RECORDING, VoiceRecordingState.READY -> R.string.attachment_voice_panel_ready
        VoiceRecordingState.FINALIZING -> R.string.attachment_voice_panel_finalizing
        VoiceRecordingState.CALL_ACTIVE -> R.string.attachment_voice_panel_call_active
        VoiceRecordingState.UNSUPPORTED -> R.string.attachment_voice_panel_unsupported
        VoiceRecordingState.ERROR -> R.string.attachment_voice_panel_error
    }
