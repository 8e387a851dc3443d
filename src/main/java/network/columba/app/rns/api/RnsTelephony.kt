package network.columba.app.rns.api

import kotlinx.coroutines.flow.StateFlow
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState

/**
 * Voice call (LXST) domain sub-interface. The state flows mirror the call manager; the
 * "Locally" setters update that mirror without touching the audio path.
 */
interface RnsTelephony {
    // ── Observed call state ────────────────────────────────────────────────

    val callState: StateFlow<CallState>

    val remoteIdentity: StateFlow<String?>

    val isMuted: StateFlow<Boolean>

    val isSpeakerOn: StateFlow<Boolean>

    val isPttMode: StateFlow<Boolean>

    val isPttActive: StateFlow<Boolean>

    val activeProfileCode: StateFlow<Int?>

    val callMode: StateFlow<String?>

    /** The call manager's full view of the current call, or null when there is none. */
    suspend fun getCallState(): Result<VoiceCallState?>

    // ── Call control ───────────────────────────────────────────────────────

    /** Calls [destinationHash] (hex); a null [profileCode] uses the default codec profile. */
    suspend fun initiateCall(destinationHash: String, profileCode: Int? = null): Result<Unit>

    suspend fun answerCall(): Result<Unit>

    suspend fun hangupCall(): Result<Unit>

    suspend fun declineCall(): Result<Unit>

    suspend fun setCallMuted(muted: Boolean)

    suspend fun setCallSpeaker(speakerOn: Boolean)

    suspend fun getCallAudioRoutes(): List<CallAudioRoute>

    suspend fun selectCallAudioRoute(deviceId: Int)

    suspend fun switchCallProfile(profileCode: Int)

    suspend fun cycleCallMode()

    suspend fun setPttActive(active: Boolean)

    // ── State mirror ───────────────────────────────────────────────────────

    suspend fun setConnecting(destinationHash: String)

    suspend fun setEnded()

    suspend fun setMutedLocally(muted: Boolean)

    suspend fun setSpeakerLocally(speakerOn: Boolean)

    suspend fun setPttModeLocally(enabled: Boolean)

    suspend fun setPttActiveLocally(active: Boolean)

    /** Whether incoming calls are accepted at all. */
    suspend fun setIncomingEnabled(enabled: Boolean)
}
