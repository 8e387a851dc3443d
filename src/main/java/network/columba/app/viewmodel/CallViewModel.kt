package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.columba.app.audio.CallMicrophoneAdmissionCoordinator
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.service.CallPeerNameResolver

/**
 * The in-call screen's view of the voice call: places, answers and ends calls through
 * [RnsTelephony], mirrors its mute/speaker/PTT state, and names the remote party from contacts and
 * announces.
 */
@HiltViewModel
class CallViewModel
    @Inject
    constructor(
        private val contactRepository: ContactRepository,
        private val announceRepository: AnnounceRepository,
        private val telephony: RnsTelephony,
        private val callMicrophoneCoordinator: CallMicrophoneAdmissionCoordinator,
    ) : ViewModel() {
        val callState: StateFlow<CallState> = telephony.callState
        val isMuted: StateFlow<Boolean> = telephony.isMuted
        val isSpeakerOn: StateFlow<Boolean> = telephony.isSpeakerOn
        val isPttMode: StateFlow<Boolean> = telephony.isPttMode
        val isPttActive: StateFlow<Boolean> = telephony.isPttActive
        val activeProfileCode: StateFlow<Int?> = telephony.activeProfileCode

        private val _peerName = MutableStateFlow<String?>(null)

        /** The remote party's contact nickname or announced name; null when neither is known. */
        val peerName: StateFlow<String?> = _peerName.asStateFlow()

        private val _initiationFailure = MutableStateFlow<CallInitiationFailure?>(null)

        /** Why the last [initiateCall] failed; null after a successful one. */
        val initiationFailure: StateFlow<CallInitiationFailure?> = _initiationFailure.asStateFlow()

        init {
            // The call holds the microphone from the moment it rings or connects.
            callMicrophoneCoordinator.start()
            viewModelScope.launch {
                var named: String? = null
                callState.collect { state ->
                    val remote = state.remoteIdentityHash() ?: return@collect
                    if (remote == named) return@collect
                    named = remote
                    _peerName.value = CallPeerNameResolver.resolve(remote, announceRepository, contactRepository)
                }
            }
        }

        /** Calls the LXST destination [destinationHash] (hex); a null [profileCode] uses the default profile. */
        fun initiateCall(
            destinationHash: String,
            profileCode: Int? = null,
        ) {
            viewModelScope.launch {
                val result = telephony.initiateCall(destinationHash, profileCode)
                result.onFailure { Log.e(TAG, "Calling ${destinationHash.take(16)} failed", it) }
                _initiationFailure.value = if (result.isFailure) CallInitiationFailure.SERVICE_FAILURE else null
            }
        }

        fun answerCall() {
            viewModelScope.launch { telephony.answerCall().onFailure { Log.e(TAG, "Answering failed", it) } }
        }

        fun declineCall() {
            viewModelScope.launch { telephony.declineCall().onFailure { Log.e(TAG, "Declining failed", it) } }
        }

        fun endCall() {
            viewModelScope.launch { telephony.hangupCall().onFailure { Log.e(TAG, "Hanging up failed", it) } }
        }

        fun toggleMute() {
            val muted = !isMuted.value
            viewModelScope.launch { telephony.setCallMuted(muted) }
        }

        fun toggleSpeaker() {
            val speakerOn = !isSpeakerOn.value
            viewModelScope.launch { telephony.setCallSpeaker(speakerOn) }
        }

        /** Switches the call between full duplex and push-to-talk. */
        fun cycleCallMode() {
            viewModelScope.launch { telephony.cycleCallMode() }
        }

        /** The output routes the call's audio can take; none when they can't be read. */
        suspend fun audioRoutes(): List<CallAudioRoute> =
            runCatching { telephony.getCallAudioRoutes() }
                .onFailure { Log.e(TAG, "Reading audio routes failed", it) }
                .getOrDefault(emptyList())

        fun selectAudioRoute(deviceId: Int) {
            viewModelScope.launch {
                runCatching { telephony.selectCallAudioRoute(deviceId) }.onFailure { Log.e(TAG, "Selecting audio route failed", it) }
            }
        }

        /** Switches the running call to the codec profile [profileCode]. */
        fun switchProfile(profileCode: Int) {
            viewModelScope.launch {
                runCatching { telephony.switchCallProfile(profileCode) }.onFailure { Log.e(TAG, "Switching profile failed", it) }
            }
        }

        /** Opens ([active] true) or closes the push-to-talk transmit path. */
        fun setPttActive(active: Boolean) {
            viewModelScope.launch { telephony.setPttActive(active) }
        }

        private companion object {
            const val TAG = "CallViewModel"
        }
    }

/** The remote party's identity hash while a call is live, else null. */
internal fun CallState.remoteIdentityHash(): String? =
    when (this) {
        is CallState.Connecting -> identityHash
        is CallState.Ringing -> identityHash
        is CallState.Incoming -> identityHash
        is CallState.Active -> identityHash
        CallState.Idle, CallState.Ended -> null
    }
