/*
 * Implements the telephony API for the local backend by passing call commands to a registered
 * CallControl and mirroring call state in read-only StateFlows. The call manager registers itself
 * as callControl and reports every state change through publish. Commands that need it fail with
 * CallManagerNotInitialized until it is registered: the Result-returning ones wrap that error, and
 * the others throw it. Mute and push-to-talk act directly on the shared CallCoordinator and need
 * no call manager. The *Locally setters only change flow values and touch no audio.
 */
package network.columba.app.rns.backend.py

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState
import tech.solvivio.lxst.core.CallCoordinator

/** What the call manager does for [PythonRnsTelephony] once it runs the LXST telephone. */
interface CallControl {
    /**
     * Starts an outgoing call to the destination hash, with profileCode left null when no profile
     * is chosen.
     */
    fun call(
        destinationHash: String,
        profileCode: Int?,
    )

    fun answer()

    fun hangup()

    fun decline()

    fun setSpeaker(on: Boolean)

    fun audioRoutes(): List<CallAudioRoute>

    fun selectAudioRoute(deviceId: Int)

    fun switchProfile(profileCode: Int)

    fun setIncomingEnabled(enabled: Boolean)

    /**
     * Returns null while no call is in progress.
     */
    fun currentCall(): VoiceCallState?
}

/**
 * [RnsTelephony] of the local backend: the state flows mirror the call manager ([callControl],
 * registered by it); mute and push-to-talk act on the [CallCoordinator]'s audio path.
 */
class PythonRnsTelephony(
    private val coordinator: CallCoordinator,
) : RnsTelephony {
    /**
     * Null until the call manager sets it from its constructor. It is volatile so that commands
     * running on another thread see the registration.
     */
    @Volatile var callControl: CallControl? = null

    private val state = MutableStateFlow<CallState>(CallState.Idle)
    private val remote = MutableStateFlow<String?>(null)
    private val muted = MutableStateFlow(false)
    private val speaker = MutableStateFlow(false)
    private val pttMode = MutableStateFlow(false)
    private val pttActive = MutableStateFlow(false)
    private val profile = MutableStateFlow<Int?>(null)
    /**
     * Starts as duplex to match pttMode being false. setPttModeLocally keeps the two flows in
     * step.
     */
    private val mode = MutableStateFlow<String?>(MODE_DUPLEX)

    override val callState: StateFlow<CallState> = state.asStateFlow()
    override val remoteIdentity: StateFlow<String?> = remote.asStateFlow()
    override val isMuted: StateFlow<Boolean> = muted.asStateFlow()
    override val isSpeakerOn: StateFlow<Boolean> = speaker.asStateFlow()
    override val isPttMode: StateFlow<Boolean> = pttMode.asStateFlow()
    override val isPttActive: StateFlow<Boolean> = pttActive.asStateFlow()
    override val activeProfileCode: StateFlow<Int?> = profile.asStateFlow()
    override val callMode: StateFlow<String?> = mode.asStateFlow()

    /**
     * Inside the runCatching methods this exception becomes a failed Result. The other command
     * methods let it propagate to their caller.
     */
    private fun control(): CallControl = callControl ?: throw RnsException(RnsError.CallManagerNotInitialized)

    /** The call manager's report of a call state change. */
    fun publish(
        callState: CallState,
        remoteIdentity: String?,
        profileCode: Int? = profile.value,
    ) {
        // Because profileCode defaults to the current profile value, a publish that passes no
        // profile leaves the active profile unchanged.
        state.value = callState
        remote.value = remoteIdentity
        profile.value = profileCode
        // Only mute and PTT-active are cleared on Ended, so the next call starts unmuted. Speaker,
        // PTT mode, profile and mode are kept.
        if (callState == CallState.Ended) {
            muted.value = false
            pttActive.value = false
        }
    }

    override suspend fun getCallState(): Result<VoiceCallState?> = runCatching { control().currentCall() }

    override suspend fun initiateCall(
        destinationHash: String,
        profileCode: Int?,
    ): Result<Unit> = runCatching { control().call(destinationHash, profileCode) }

    override suspend fun answerCall(): Result<Unit> = runCatching { control().answer() }

    override suspend fun hangupCall(): Result<Unit> = runCatching { control().hangup() }

    override suspend fun declineCall(): Result<Unit> = runCatching { control().decline() }

    override suspend fun setCallMuted(muted: Boolean) {
        // The coordinator is set first and needs no call manager, so mute works even before
        // callControl is registered.
        coordinator.muted = muted
        setMutedLocally(muted)
    }

    override suspend fun setCallSpeaker(speakerOn: Boolean) {
        // If control() or setSpeaker throws, the local speaker flow keeps its old value.
        control().setSpeaker(speakerOn)
        setSpeakerLocally(speakerOn)
    }

    override suspend fun getCallAudioRoutes(): List<CallAudioRoute> = control().audioRoutes()

    override suspend fun selectCallAudioRoute(deviceId: Int) = control().selectAudioRoute(deviceId)

    override suspend fun switchCallProfile(profileCode: Int) {
        control().switchProfile(profileCode)
        // The flow changes only after switchProfile returns without throwing.
        profile.value = profileCode
    }

    /** Switches between full duplex and push-to-talk. */
    override suspend fun cycleCallMode() {
        // Flips the current mode. For example, pttMode false gives ptt = true: the coordinator
        // enters PTT, and mode becomes "ptt".
        val ptt = !pttMode.value
        coordinator.pttMode = ptt
        setPttModeLocally(ptt)
    }

    override suspend fun setPttActive(active: Boolean) {
        coordinator.pttActive = active
        setPttActiveLocally(active)
    }

    /**
     * The destination hash is published both inside Connecting and as the remote identity, with
     * the profile unchanged.
     */
    override suspend fun setConnecting(destinationHash: String) = publish(CallState.Connecting(destinationHash), destinationHash)

    /**
     * Keeps the current remote identity, and through publish clears mute and PTT-active.
     */
    override suspend fun setEnded() = publish(CallState.Ended, remote.value)

    override suspend fun setMutedLocally(muted: Boolean) {
        this.muted.value = muted
    }

    override suspend fun setSpeakerLocally(speakerOn: Boolean) {
        speaker.value = speakerOn
    }

    override suspend fun setPttModeLocally(enabled: Boolean) {
        pttMode.value = enabled
        mode.value = if (enabled) MODE_PTT else MODE_DUPLEX
    }

    override suspend fun setPttActiveLocally(active: Boolean) {
        pttActive.value = active
    }

    override suspend fun setIncomingEnabled(enabled: Boolean) = control().setIncomingEnabled(enabled)

    private companion object {
        const val MODE_DUPLEX = "duplex"
        const val MODE_PTT = "ptt"
    }
}
