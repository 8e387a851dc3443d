/*
 * Adapts RnsTelephony to the IRnsTelephony binder in remote. Four Boolean flags live in private
 * MutableStateFlows, which mirror keeps updated from the service's bool callbacks on scope from
 * construction onward; callers only see read-only views of them. Call state, remote identity,
 * profile code and call mode are observed flows turned into StateFlows with Eagerly, so they also
 * run on scope from the start. Commands go through result and unit. Most setters unwrap with
 * getOrThrow, while the call actions and getCallState return the Result.
 */
package network.columba.app.rns.ipc.client

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.VoiceCallState
import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callAudioRouteFromWire
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback

/**
 * [RnsTelephony] over the binder of the service process. The observed call state is mirrored
 * into state flows kept up to date on [scope] for as long as the client lives.
 */
class ClientRnsTelephony(
    private val remote: StateFlow<IRnsTelephony?>,
    private val scope: CoroutineScope,
) : RnsTelephony {
    /**
     * Each flag starts false and stays false until the service reports a value through its
     * observer.
     */
    private val _isMuted = MutableStateFlow(false)
    private val _isSpeakerOn = MutableStateFlow(false)
    private val _isPttMode = MutableStateFlow(false)
    private val _isPttActive = MutableStateFlow(false)

    /**
     * Must stay below the four fields. Kotlin runs initializers and init blocks in textual order,
     * so moving this block up would pass flows that are still null into mirror.
     */
    init {
        mirror(_isMuted, ::ClientRnsTelephonyRegisterIsMuted, ::ClientRnsTelephonyUnregisterIsMuted)
        mirror(_isSpeakerOn, ::ClientRnsTelephonyRegisterIsSpeakerOn, ::ClientRnsTelephonyUnregisterIsSpeakerOn)
        mirror(_isPttMode, ::ClientRnsTelephonyRegisterIsPttMode, ::ClientRnsTelephonyUnregisterIsPttMode)
        mirror(_isPttActive, ::ClientRnsTelephonyRegisterIsPttActive, ::ClientRnsTelephonyUnregisterIsPttActive)
    }

    /**
     * Launches one collector per flag that lives as long as scope. filterNotNull ignores an
     * unbound remote, so a null does not cancel the current registration. flatMapLatest cancels
     * the callbackFlow for the old binder when a new binder arrives, then registers on the new
     * one. Each received Boolean is written with updateBoolState.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private fun mirror(
        state: MutableStateFlow<Boolean>,
        register: (IRnsTelephony) -> (IRnsBoolEventCallback) -> Unit,
        unregister: (IRnsTelephony) -> (IRnsBoolEventCallback) -> Unit,
    ) {
        scope.launch {
            remote
                .filterNotNull()
                .flatMapLatest { telephony -> callbackFlow { registerBoolObserver(register(telephony), unregister(telephony)) } }
                .collect { updateBoolState(state, it) }
        }
    }

    /**
     * Eagerly starts observing at construction, and collectors see CallState.Idle until the
     * service's first update.
     */
    override val callState: StateFlow<CallState> =
        remote
            .observe(
                callback = ::CallStateObserverCallback,
                register = IRnsTelephony::registerCallStateObserver,
                unregister = IRnsTelephony::unregisterCallStateObserver,
            ).stateIn(scope, SharingStarted.Eagerly, CallState.Idle)

    /**
     * Stays null until the service reports an identity. callMode reuses the same callback class.
     */
    override val remoteIdentity: StateFlow<String?> =
        remote
            .observe(
                callback = ::NullableStringObserverCallback,
                register = IRnsTelephony::registerRemoteIdentityObserver,
                unregister = IRnsTelephony::unregisterRemoteIdentityObserver,
            ).stateIn(scope, SharingStarted.Eagerly, null)

    override val activeProfileCode: StateFlow<Int?> =
        remote
            .observe(
                callback = ::NullableIntObserverCallback,
                register = IRnsTelephony::registerActiveProfileCodeObserver,
                unregister = IRnsTelephony::unregisterActiveProfileCodeObserver,
            ).stateIn(scope, SharingStarted.Eagerly, null)

    override val callMode: StateFlow<String?> =
        remote
            .observe(
                callback = ::NullableStringObserverCallback,
                register = IRnsTelephony::registerCallModeObserver,
                unregister = IRnsTelephony::unregisterCallModeObserver,
            ).stateIn(scope, SharingStarted.Eagerly, null)

    /**
     * Read-only view of the backing flow, which only the mirror collector writes.
     */
    override val isMuted: StateFlow<Boolean> = _isMuted.asStateFlow()

    override val isSpeakerOn: StateFlow<Boolean> = _isSpeakerOn.asStateFlow()

    override val isPttMode: StateFlow<Boolean> = _isPttMode.asStateFlow()

    override val isPttActive: StateFlow<Boolean> = _isPttActive.asStateFlow()

    private suspend fun <T> result(
        send: (IRnsTelephony, IRnsResultCallback) -> Unit,
        read: (Bundle) -> T,
    ): Result<T> {
        val telephony = remote.awaitRemote()
        return awaitResult({ send(telephony, it) }, read)
    }

    private suspend fun unit(send: (IRnsTelephony, IRnsResultCallback) -> Unit): Result<Unit> = result(send) { }

    /**
     * parcelable allows a reply without call_state, which gives Result.success(null).
     */
    override suspend fun getCallState(): Result<VoiceCallState?> =
        result({ t, cb -> t.getCallState(cb) }) { it.parcelable<VoiceCallState>("call_state") }

    /**
     * The binder takes a plain Int plus a flag that says whether a profile was given. null is sent
     * as (0, false) and 7 as (7, true), so a real code 0 can be told apart from no code.
     */
    override suspend fun initiateCall(
        destinationHash: String,
        profileCode: Int?,
    ) = unit { t, cb -> t.initiateCall(destinationHash, profileCode ?: 0, profileCode != null, cb) }

    override suspend fun answerCall() = unit { t, cb -> t.answerCall(cb) }

    override suspend fun hangupCall() = unit { t, cb -> t.hangupCall(cb) }

    override suspend fun declineCall() = unit { t, cb -> t.declineCall(cb) }

    /**
     * This and the setters below unwrap with getOrThrow, so a failure is thrown rather than
     * returned.
     */
    override suspend fun setCallMuted(muted: Boolean) = unit { t, cb -> t.setCallMuted(muted, cb) }.getOrThrow()

    override suspend fun setCallSpeaker(speakerOn: Boolean) = unit { t, cb -> t.setCallSpeaker(speakerOn, cb) }.getOrThrow()

    override suspend fun getCallAudioRoutes(): List<CallAudioRoute> {
        val telephony = remote.awaitRemote()
        // Routes come back as strings and are decoded one by one with callAudioRouteFromWire.
        return awaitStringList { telephony.getCallAudioRoutes(it) }.map(::callAudioRouteFromWire)
    }

    override suspend fun selectCallAudioRoute(deviceId: Int) = unit { t, cb -> t.selectCallAudioRoute(deviceId, cb) }.getOrThrow()

    override suspend fun switchCallProfile(profileCode: Int) = unit { t, cb -> t.switchCallProfile(profileCode, cb) }.getOrThrow()

    override suspend fun cycleCallMode() = unit { t, cb -> t.cycleCallMode(cb) }.getOrThrow()

    override suspend fun setPttActive(active: Boolean) = unit { t, cb -> t.setPttActive(active, cb) }.getOrThrow()

    override suspend fun setConnecting(destinationHash: String) = unit { t, cb -> t.setConnecting(destinationHash, cb) }.getOrThrow()

    override suspend fun setEnded() = unit { t, cb -> t.setEnded(cb) }.getOrThrow()

    override suspend fun setMutedLocally(muted: Boolean) = unit { t, cb -> t.setMutedLocally(muted, cb) }.getOrThrow()

    override suspend fun setSpeakerLocally(speakerOn: Boolean) = unit { t, cb -> t.setSpeakerLocally(speakerOn, cb) }.getOrThrow()

    override suspend fun setPttModeLocally(enabled: Boolean) = unit { t, cb -> t.setPttModeLocally(enabled, cb) }.getOrThrow()

    override suspend fun setPttActiveLocally(active: Boolean) = unit { t, cb -> t.setPttActiveLocally(active, cb) }.getOrThrow()

    override suspend fun setIncomingEnabled(enabled: Boolean) = unit { t, cb -> t.setIncomingEnabled(enabled, cb) }.getOrThrow()
}
