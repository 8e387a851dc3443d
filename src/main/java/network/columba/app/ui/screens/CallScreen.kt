/*
 * Runs the voice-call screen on top of `CallViewModel`. `CallScreen` collects the call state, peer
 * name and initiation failure, then drives three effects. One is a one-time start (guarded by a
 * saveable flag) that places or answers the call. Another decides when to report the call as
 * ended, and the last forwards any failure. The body pairs `CallPeerHeader` with controls chosen
 * by call state: answer/decline while incoming, `ActiveCallControls` from connecting until active,
 * and an empty spacer otherwise. `ActiveCallControls` reads the mute, speaker, push-to-talk and
 * profile flows, queries audio routes, and opens the profile dialog or route sheet from local
 * flags. `PushToTalkButton` ties press gestures and a media-session manager to `setPttActive`.
 */
package network.columba.app.ui.screens

import android.text.format.DateUtils
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.GraphicEq
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.RecordVoiceOver
import androidx.compose.material.icons.filled.SettingsVoice
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.TextButton
import androidx.compose.ui.semantics.Role
import network.columba.app.ui.model.CodecProfile
import androidx.compose.material3.FilledTonalIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import network.columba.app.R
import network.columba.app.call.PttMediaSessionManager
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.ui.components.CallAudioRouteSheet
import network.columba.app.ui.components.ProfileIcon
import network.columba.app.ui.components.callAudioRouteIcon
import network.columba.app.ui.components.callAudioRouteShortLabel
import network.columba.app.util.LxstDestination
import network.columba.app.viewmodel.CallInitiationFailure
import network.columba.app.viewmodel.CallViewModel
import network.columba.app.viewmodel.isLiveCallState
import network.columba.app.viewmodel.remoteIdentityHash

/**
 * The voice call: places the call to [destinationHash] when one is given (with [profileCode]),
 * answers a ringing call when [answerOnOpen], and otherwise shows the call in progress: answer or
 * decline while it rings here; mute, speaker, audio route, push-to-talk and hang-up while it runs.
 * [onCallEnded] runs once the call is over, [onInitiationFailed] when placing it failed.
 */
@Composable
fun CallScreen(
    destinationHash: String?,
    profileCode: Int?,
    answerOnOpen: Boolean,
    onCallEnded: () -> Unit,
    onInitiationFailed: (CallInitiationFailure) -> Unit,
    viewModel: CallViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so these values only update while the screen is at least
    // started.
    val callState by viewModel.callState.collectAsStateWithLifecycle()
    val peerName by viewModel.peerName.collectAsStateWithLifecycle()
    val failure by viewModel.initiationFailure.collectAsStateWithLifecycle()
    // Saved across recreation so that rotating the screen does not place or answer the call a
    // second time.
    var started by rememberSaveable { mutableStateOf(false) }
    // Also saved, so an ended call seen after recreation still closes the screen.
    var sawLiveCall by rememberSaveable { mutableStateOf(false) }

    // A `LaunchedEffect(Unit)` runs again whenever the screen re-enters composition, including
    // after recreation; the `started` check is what limits the start to once.
    LaunchedEffect(Unit) {
        if (started) return@LaunchedEffect
        started = true
        when {
            // The view model's current value is read directly, because the collected state may not
            // have updated yet. A call is only placed when no call is live; otherwise the screen
            // just shows the existing one.
            destinationHash != null && !viewModel.callState.value.isLiveCallState() -> viewModel.initiateCall(destinationHash, profileCode)
            // Answers only if the call is still ringing here at that moment; a call that has
            // already changed state is left alone.
            answerOnOpen && viewModel.callState.value is CallState.Incoming -> viewModel.answerCall()
        }
    }
    // Runs on every state change. When placing a call, the first live state sets `sawLiveCall`,
    // and the first non-live state after that calls `onCallEnded`. A non-live state before any
    // live one is ignored while `destinationHash` is set.
    LaunchedEffect(callState) {
        // A screen opened without a call to place closes as soon as no call is live.
        if (callState.isLiveCallState()) sawLiveCall = true else if (sawLiveCall || destinationHash == null) onCallEnded()
    }
    // Re-runs whenever `failure` changes, and a null value is skipped.
    LaunchedEffect(failure) { failure?.let(onInitiationFailed) }

    Surface(Modifier.fillMaxSize()) {
        Column(
            Modifier.fillMaxSize().padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.SpaceBetween,
        ) {
            // The header is shown in every call state, including idle and ended.
            CallPeerHeader(callState, peerName)
            when (callState) {
                is CallState.Incoming -> IncomingCallControls(onAnswer = viewModel::answerCall, onDecline = viewModel::declineCall)
                is CallState.Connecting, is CallState.Ringing, is CallState.Active -> ActiveCallControls(viewModel)
                // A 72 dp spacer, the size of a `RoundCallButton`, keeps the space-between layout
                // from jumping when the controls disappear.
                CallState.Idle, CallState.Ended -> Spacer(Modifier.height(72.dp))
            }
        }
    }
}

/** The peer's identicon, name and hash, and how far the call got (the running time once connected). */
@Composable
private fun CallPeerHeader(
    callState: CallState,
    peerName: String?,
) {
    // When there is no remote hash, both the identicon and the hash line are left out.
    val remote = callState.remoteIdentityHash()
    // Two timestamps make up the running time: `activeSince` marks when the call became active,
    // and `now` is refreshed by the ticking loop.
    var activeSince by remember { mutableLongStateOf(0L) }
    var now by remember { mutableLongStateOf(System.currentTimeMillis()) }
    // The key is a `Boolean`, so the effect only restarts on entering or leaving `Active`, not on
    // each new state object. Leaving `Active` cancels the loop.
    LaunchedEffect(callState is CallState.Active) {
        if (callState !is CallState.Active) return@LaunchedEffect
        activeSince = System.currentTimeMillis()
        // The loop runs until it is cancelled, refreshing `now` once a second; each refresh
        // recomposes the timer text.
        while (true) {
            now = System.currentTimeMillis()
            delay(1_000)
        }
    }
    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Spacer(Modifier.height(48.dp))
        // The hash is converted with `LxstDestination.hexToBytes` and passed as `fallbackHash`;
        // the first three arguments are null.
        remote?.let { ProfileIcon(null, null, null, size = 96.dp, fallbackHash = LxstDestination.hexToBytes(it)) }
        Text(peerName ?: stringResource(R.string.call_peer_fallback), style = MaterialTheme.typography.headlineSmall)
        remote?.let { Text(it, fontFamily = FontFamily.Monospace, style = MaterialTheme.typography.bodySmall) }
        Text(
            when (callState) {
                is CallState.Connecting -> stringResource(R.string.call_status_connecting)
                is CallState.Ringing -> stringResource(R.string.call_status_calling)
                is CallState.Incoming -> stringResource(R.string.incoming_voice_call)
                is CallState.Active -> DateUtils.formatElapsedTime(((now - activeSince) / 1_000).coerceAtLeast(0))
                CallState.Idle, CallState.Ended -> stringResource(R.string.call_status_call_ended)
            },
            style = MaterialTheme.typography.titleMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * Decline sits on the left in the error colour, and answer sits on the right in a fixed green.
 * Both call straight into the view model.
 */
@Composable
private fun IncomingCallControls(
    onAnswer: () -> Unit,
    onDecline: () -> Unit,
) {
    Row(Modifier.fillMaxWidth().padding(bottom = 48.dp), horizontalArrangement = Arrangement.SpaceEvenly) {
        RoundCallButton(Icons.Default.CallEnd, stringResource(R.string.call_decline_content_description), MaterialTheme.colorScheme.error, onDecline)
        RoundCallButton(Icons.Default.Call, stringResource(R.string.call_answer_content_description), Color(0xFF2E7D32), onAnswer)
    }
}

/** Mute, speaker, audio route and push-to-talk toggles above the hang-up button. */
@Composable
private fun ActiveCallControls(viewModel: CallViewModel) {
    // Each toggle's `checked` value comes from these flows, so a button only changes appearance
    // once the view model's state changes.
    val isMuted by viewModel.isMuted.collectAsStateWithLifecycle()
    val isSpeakerOn by viewModel.isSpeakerOn.collectAsStateWithLifecycle()
    val isPttMode by viewModel.isPttMode.collectAsStateWithLifecycle()
    val isPttActive by viewModel.isPttActive.collectAsStateWithLifecycle()
    // Null until the first query. Null and empty both hide the route button.
    var routes by remember { mutableStateOf<List<CallAudioRoute>?>(null) }
    var showRoutes by remember { mutableStateOf(false) }
    var showProfiles by remember { mutableStateOf(false) }
    val profileCode by viewModel.activeProfileCode.collectAsStateWithLifecycle()
    // Re-queried whenever the speaker flag or the sheet's visibility changes, so the active-route
    // icon follows a speaker toggle or a route pick.
    LaunchedEffect(isSpeakerOn, showRoutes) { routes = viewModel.audioRoutes() }
    // Takes the first route marked active, or null if none is, which falls back to the earpiece
    // icon and the generic description.
    val activeRoute = routes?.firstOrNull { it.isActive }

    Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(24.dp)) {
        // The button is only in composition while push-to-talk mode is on, so leaving the mode
        // disposes its effects.
        if (isPttMode) PushToTalkButton(isPttActive, viewModel)
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The new checked value is ignored; `toggleMute` flips the state, and the icon follows
            // `isMuted`.
            FilledTonalIconToggleButton(checked = isMuted, onCheckedChange = { viewModel.toggleMute() }) {
                Icon(if (isMuted) Icons.Default.MicOff else Icons.Default.Mic, contentDescription = stringResource(R.string.call_mute))
            }
            FilledTonalIconToggleButton(checked = isSpeakerOn, onCheckedChange = { viewModel.toggleSpeaker() }) {
                Icon(callAudioRouteIcon(android.media.AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), contentDescription = stringResource(R.string.call_speaker))
            }
            if (!routes.isNullOrEmpty()) {
                // Sets `showRoutes` directly, and that change also re-queries the routes through
                // the effect above.
                FilledTonalIconToggleButton(checked = showRoutes, onCheckedChange = { showRoutes = it }) {
                    Icon(
                        callAudioRouteIcon(activeRoute?.type ?: android.media.AudioDeviceInfo.TYPE_BUILTIN_EARPIECE),
                        contentDescription = activeRoute?.let { callAudioRouteShortLabel(it) } ?: stringResource(R.string.call_audio_control_content_description),
                    )
                }
            }
            // Opens the profile dialog. Picking a profile or dismissing the dialog sets the flag
            // back to false.
            FilledTonalIconToggleButton(checked = showProfiles, onCheckedChange = { showProfiles = it }) {
                Icon(Icons.Default.GraphicEq, contentDescription = stringResource(R.string.call_profile_control_content_description))
            }
            // Calls `cycleCallMode` rather than setting a value, and the button's `checked` state
            // comes from `isPttMode`.
            FilledTonalIconToggleButton(checked = isPttMode, onCheckedChange = { viewModel.cycleCallMode() }) {
                Icon(Icons.Default.SettingsVoice, contentDescription = stringResource(R.string.call_hold_to_talk))
            }
        }
        // Hang-up is always shown below the toggles, in the error colour.
        RoundCallButton(Icons.Default.CallEnd, stringResource(R.string.call_end_call_content_description), MaterialTheme.colorScheme.error, viewModel::endCall)
    }
    // Selecting a profile switches the call to that profile's code and closes the dialog in the
    // same click.
    if (showProfiles) {
        CallProfileDialog(
            selectedCode = profileCode,
            onSelect = { profile ->
                viewModel.switchProfile(profile.code)
                showProfiles = false
            },
            onDismiss = { showProfiles = false },
        )
    }
    if (showRoutes) {
        // `orEmpty()` satisfies the non-null parameter; the sheet can only be opened from the
        // button, which is shown only when there are routes. Picking a route selects it by device
        // id and closes the sheet.
        CallAudioRouteSheet(
            routes = routes.orEmpty(),
            onRouteSelected = { deviceId ->
                viewModel.selectAudioRoute(deviceId)
                showRoutes = false
            },
            onDismiss = { showRoutes = false },
        )
    }
}

/** The codec profiles to call with (or switch the call to), [selectedCode] marked. */
@Composable
internal fun CallProfileDialog(
    selectedCode: Int?,
    onSelect: (CodecProfile) -> Unit,
    onDismiss: () -> Unit,
) {
    // There is no confirm button: tapping a row is the selection, and cancel only dismisses.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.call_profile_title)) },
        text = {
            Column(Modifier.verticalScroll(rememberScrollState())) {
                Text(stringResource(R.string.call_profile_subtitle), style = MaterialTheme.typography.bodySmall)
                // Lists every `CodecProfile` entry in declaration order. Each whole row is
                // selectable with the radio-button role, which makes it the touch target.
                CodecProfile.entries.forEach { profile ->
                    Row(
                        Modifier.fillMaxWidth().selectable(selected = profile.code == selectedCode, onClick = { onSelect(profile) }, role = Role.RadioButton),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // `onClick = null` leaves the click to the row, so the radio button does
                        // not handle it separately.
                        RadioButton(selected = profile.code == selectedCode, onClick = null)
                        Text(stringResource(profile.labelRes), Modifier.padding(start = 8.dp).weight(1f))
                        // Experimental profiles get an extra label in the tertiary colour.
                        if (profile.experimental) {
                            Text(stringResource(R.string.call_profile_experimental), style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.tertiary)
                        }
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}

/**
 * Transmits while held. A headset's media button does the same while push-to-talk is on, and
 * leaving push-to-talk (or the screen) closes the transmit path.
 */
@Composable
private fun PushToTalkButton(
    isPttActive: Boolean,
    viewModel: CallViewModel,
) {
    val context = LocalContext.current
    // Both effects are keyed on `viewModel`. Their disposables are created when the button enters
    // composition and disposed when it leaves or the view model changes.
    DisposableEffect(viewModel) { PttActiveDisposable(viewModel) }
    // A new `PttMediaSessionManager` is created each time the effect runs, with `setPttActive` as
    // its callback.
    DisposableEffect(viewModel) { PttManagerDisposable(PttMediaSessionManager(context, viewModel::setPttActive)) }
    val label = stringResource(R.string.call_hold_to_talk)
    Surface(
        shape = CircleShape,
        color = if (isPttActive) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.secondaryContainer,
        modifier =
            Modifier
                .size(120.dp)
                .semantics { contentDescription = label }
                .pointerInput(viewModel) { detectTapGestures(onPress = { handlePttPress(viewModel::setPttActive) }) },
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(Icons.Default.RecordVoiceOver, contentDescription = null, modifier = Modifier.size(48.dp))
        }
    }
}

/**
 * A 72 dp filled circle with a white icon on `color`. The `description` becomes the icon's
 * accessibility label.
 */
@Composable
private fun RoundCallButton(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    description: String,
    color: Color,
    onClick: () -> Unit,
) {
    FilledIconButton(
        onClick = onClick,
        modifier = Modifier.size(72.dp),
        colors = IconButtonDefaults.filledIconButtonColors(containerColor = color, contentColor = Color.White),
    ) {
        Icon(icon, contentDescription = description, modifier = Modifier.size(32.dp))
    }
}
