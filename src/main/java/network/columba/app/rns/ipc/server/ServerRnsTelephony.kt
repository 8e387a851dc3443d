/*
 * Binder server for the telephony API. Call commands either run through launchAnswer, which
 * replies with an empty Bundle or an RnsError, or are handed to separate dispatch helpers launched
 * on scope. Each observed StateFlow of impl has a getCurrent call that reads its value once on the
 * binder thread, and a hub that streams it from that value on. Nullable ints are sent as a value
 * plus a hasValue flag, with null encoded as (0, false).
 */
package network.columba.app.rns.ipc.server

import android.os.Bundle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.ipc.IRnsTelephony
import network.columba.app.rns.ipc.callback.IRnsBoolEventCallback
import network.columba.app.rns.ipc.callback.IRnsCallStateCallback
import network.columba.app.rns.ipc.callback.IRnsNullableIntEventCallback
import network.columba.app.rns.ipc.callback.IRnsNullableStringEventCallback
import network.columba.app.rns.ipc.callback.IRnsResultCallback
import network.columba.app.rns.ipc.callback.IRnsStringListCallback
import network.columba.app.rns.ipc.toWire

/**
 * Serves [impl] to other processes as [IRnsTelephony]. Each observed value has a getCurrent
 * call that answers once and an [ObserverHub] that streams it.
 */
class ServerRnsTelephony(
    val impl: RnsTelephony,
    private val scope: CoroutineScope,
) : IRnsTelephony.Stub() {
    /**
     * Each hub gives every registered callback its own collection of the impl flow, so a new
     * observer first receives the current value.
     */
    private val callStateHub =
        ObserverHub<CallState, IRnsCallStateCallback>(scope, { impl.callState }, IRnsCallStateCallback::asBinder) { cb, v ->
            cb.onState(v)
        }
    /**
     * Nullable string state; null reaches the observer as a null string.
     */
    private val remoteIdentityHub = nullableStringHub { impl.remoteIdentity }
    private val callModeHub = nullableStringHub { impl.callMode }
    /**
     * The four boolean states use the same callback type, and each has its own hub.
     */
    private val isMutedHub = boolHub { impl.isMuted }
    private val isSpeakerOnHub = boolHub { impl.isSpeakerOn }
    private val isPttModeHub = boolHub { impl.isPttMode }
    private val isPttActiveHub = boolHub { impl.isPttActive }
    /**
     * Binder cannot carry a null Int, so null goes out as (0, false) and a real 0 as (0, true).
     * The client's NullableIntObserverCallback turns that pair back into null or the value.
     */
    private val activeProfileCodeHub =
        ObserverHub<Int?, IRnsNullableIntEventCallback>(
            scope,
            { impl.activeProfileCode },
            IRnsNullableIntEventCallback::asBinder,
        ) { cb, v -> cb.onInt(v ?: 0, v != null) }

    /**
     * Builds a hub for one nullable string StateFlow of impl; upstream is read again for each
     * registration.
     */
    private fun nullableStringHub(upstream: () -> StateFlow<String?>) =
        ObserverHub<String?, IRnsNullableStringEventCallback>(scope, upstream, IRnsNullableStringEventCallback::asBinder) { cb, v ->
            cb.onString(v)
        }

    /**
     * Builds a hub for one boolean StateFlow of impl.
     */
    private fun boolHub(upstream: () -> StateFlow<Boolean>) =
        ObserverHub<Boolean, IRnsBoolEventCallback>(scope, upstream, IRnsBoolEventCallback::asBinder) { cb, v -> cb.onBool(v) }

    /**
     * Only launches block on scope. Unlike launchAnswer, it neither catches errors nor answers a
     * callback, so replying is left to the block it runs.
     */
    private fun dispatch(block: suspend () -> Unit) {
        scope.launch { block() }
    }

    // ── Call control ───────────────────────────────────────────────────────

    override fun initiateCall(
        destinationHash: String,
        profile: Int,
        hasProfileCode: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { initiateCallDispatch(callback, this, destinationHash, hasProfileCode, profile) }

    /**
     * Success replies with an empty Bundle; a failed Result is thrown by bundleOrThrow and
     * reported as an RnsError.
     */
    override fun answerCall(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) { impl.answerCall().bundleOrThrow() }
    }

    override fun hangupCall(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) { impl.hangupCall().bundleOrThrow() }
    }

    override fun declineCall(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) { impl.declineCall().bundleOrThrow() }
    }

    override fun setCallMuted(
        muted: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { setCallMutedDispatch(callback, this, muted) }

    override fun setCallSpeaker(
        speaker: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { setCallSpeakerDispatch(callback, this, speaker) }

    /**
     * Each route is converted by toWire before sending, and the list keeps the order impl
     * returned.
     */
    override fun getCallAudioRoutes(callback: IRnsStringListCallback) {
        scope.launchAnswer(callback) { impl.getCallAudioRoutes().map { it.toWire() } }
    }

    override fun selectCallAudioRoute(
        routeKind: Int,
        callback: IRnsResultCallback,
    ) = dispatch { selectCallAudioRouteDispatch(callback, this, routeKind) }

    /**
     * Unlike the other dispatch calls, this helper is not passed the server itself.
     */
    override fun switchCallProfile(
        profile: Int,
        callback: IRnsResultCallback,
    ) = dispatch { switchCallProfileDispatch(callback, profile) }

    /**
     * Any value cycleCallMode returns is ignored; replying with an empty Bundle means only that
     * the call finished without throwing.
     */
    override fun cycleCallMode(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) {
            impl.cycleCallMode()
            Bundle()
        }
    }

    override fun setPttActive(
        active: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetPttActiveDispatch(callback, this, active).run() }

    /**
     * The reply carries the state under "call_state". This asks impl.getCallState, whereas
     * getCurrentCallState reads the callState flow.
     */
    override fun getCallState(callback: IRnsResultCallback) {
        scope.launchAnswer(callback) {
            Bundle().apply { putParcelable("call_state", impl.getCallState().getOrThrow()) }
        }
    }

    // ── Observers ──────────────────────────────────────────────────────────

    override fun getCurrentCallState(callback: IRnsCallStateCallback) = ignoreDeadCaller { callback.onState(impl.callState.value) }

    /**
     * A second registration of the same callback binder replaces the first, so it never receives
     * duplicate updates.
     */
    override fun registerCallStateObserver(callback: IRnsCallStateCallback) = callStateHub.register(callback)

    override fun unregisterCallStateObserver(callback: IRnsCallStateCallback) = callStateHub.unregister(callback)

    /**
     * One-shot read of the current value on the binder thread; a dead caller is ignored.
     */
    override fun getCurrentRemoteIdentity(callback: IRnsNullableStringEventCallback) =
        ignoreDeadCaller { callback.onString(impl.remoteIdentity.value) }

    override fun registerRemoteIdentityObserver(callback: IRnsNullableStringEventCallback) = remoteIdentityHub.register(callback)

    override fun unregisterRemoteIdentityObserver(callback: IRnsNullableStringEventCallback) = remoteIdentityHub.unregister(callback)

    override fun getCurrentIsMuted(callback: IRnsBoolEventCallback) = ignoreDeadCaller { callback.onBool(impl.isMuted.value) }

    override fun registerIsMutedObserver(callback: IRnsBoolEventCallback) = isMutedHub.register(callback)

    override fun unregisterIsMutedObserver(callback: IRnsBoolEventCallback) = isMutedHub.unregister(callback)

    override fun getCurrentIsSpeakerOn(callback: IRnsBoolEventCallback) = ignoreDeadCaller { callback.onBool(impl.isSpeakerOn.value) }

    override fun registerIsSpeakerOnObserver(callback: IRnsBoolEventCallback) = isSpeakerOnHub.register(callback)

    override fun unregisterIsSpeakerOnObserver(callback: IRnsBoolEventCallback) = isSpeakerOnHub.unregister(callback)

    override fun getCurrentIsPttMode(callback: IRnsBoolEventCallback) = ignoreDeadCaller { callback.onBool(impl.isPttMode.value) }

    override fun registerIsPttModeObserver(callback: IRnsBoolEventCallback) = isPttModeHub.register(callback)

    override fun unregisterIsPttModeObserver(callback: IRnsBoolEventCallback) = isPttModeHub.unregister(callback)

    override fun getCurrentIsPttActive(callback: IRnsBoolEventCallback) = ignoreDeadCaller { callback.onBool(impl.isPttActive.value) }

    override fun registerIsPttActiveObserver(callback: IRnsBoolEventCallback) = isPttActiveHub.register(callback)

    override fun unregisterIsPttActiveObserver(callback: IRnsBoolEventCallback) = isPttActiveHub.unregister(callback)

    override fun getCurrentActiveProfileCode(callback: IRnsNullableIntEventCallback) =
        ignoreDeadCaller {
            // Uses the same (value, hasValue) encoding as activeProfileCodeHub, so both paths
            // decode alike on the client.
            val code = impl.activeProfileCode.value
            callback.onInt(code ?: 0, code != null)
        }

    override fun registerActiveProfileCodeObserver(callback: IRnsNullableIntEventCallback) = activeProfileCodeHub.register(callback)

    override fun unregisterActiveProfileCodeObserver(callback: IRnsNullableIntEventCallback) = activeProfileCodeHub.unregister(callback)

    override fun getCurrentCallMode(callback: IRnsNullableStringEventCallback) = ignoreDeadCaller { callback.onString(impl.callMode.value) }

    override fun registerCallModeObserver(callback: IRnsNullableStringEventCallback) = callModeHub.register(callback)

    override fun unregisterCallModeObserver(callback: IRnsNullableStringEventCallback) = callModeHub.unregister(callback)

    // ── State mirror ───────────────────────────────────────────────────────

    override fun setConnecting(
        remoteIdentityHash: String,
        callback: IRnsResultCallback,
    ) = dispatch { setConnectingDispatch(callback, this, remoteIdentityHash) }

    /**
     * Like the other state-mirror setters, this returns before the helper runs; callback is passed
     * on to the helper.
     */
    override fun setEnded(callback: IRnsResultCallback) = dispatch { setEndedDispatch(callback, this) }

    /**
     * The local setters construct a dispatch object with the callback and this server, then run it
     * inside the launched coroutine.
     */
    override fun setMutedLocally(
        muted: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetMutedLocallyDispatch(callback, this, muted).run() }

    override fun setSpeakerLocally(
        speakerOn: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetSpeakerLocallyDispatch(callback, this, speakerOn).run() }

    override fun setPttModeLocally(
        pttMode: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetPttModeLocallyDispatch(callback, this, pttMode).run() }

    override fun setPttActiveLocally(
        pttActive: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetPttActiveLocallyDispatch(callback, this, pttActive).run() }

    override fun setIncomingEnabled(
        enabled: Boolean,
        callback: IRnsResultCallback,
    ) = dispatch { ServerRnsTelephonySetIncomingEnabledDispatch(callback, this, enabled).run() }
}
