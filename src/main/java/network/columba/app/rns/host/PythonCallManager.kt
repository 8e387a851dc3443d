/*
 * Implements CallControl for the in-process backend and holds at most one call at a time in the
 * volatile call field. A collector of network status opens the telephone through the transport on
 * READY and closes it on SHUTDOWN. The telephone's ringing, established and ended callbacks move
 * the call from connecting, ringing or incoming, to active, and then to ended, publishing each
 * state to the backend's telephony. History rows and incoming-call handling run as queued steps on
 * one thread under a mutex, so they happen in callback order. Commands from the telephony act on
 * the telephone, or on the platform AudioManager for speaker and routes.
 */
package network.columba.app.rns.host

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.chaquo.python.PyObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import network.columba.app.rns.api.RnsError
import network.columba.app.rns.api.RnsException
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.api.model.CallAudioRoute
import network.columba.app.rns.api.model.CallState
import network.columba.app.rns.api.model.NetworkStatus
import network.columba.app.rns.api.model.VoiceCallState
import network.columba.app.rns.api.util.hexToBytes
import network.columba.app.rns.api.util.toHex
import network.columba.app.rns.backend.py.CallControl
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.backend.py.PyEventCallback
import network.columba.app.rns.backend.py.toPyBytes
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import tech.solvivio.lxst.audio.MicrophoneSource
import tech.solvivio.lxst.audio.Signalling
import tech.solvivio.lxst.audio.SpeakerSink
import tech.solvivio.lxst.core.CallCoordinator
import java.util.UUID
import network.columba.app.R as AppR

/**
 * Runs voice calls in the service process: opens the LXST telephone once the stack is ready,
 * drives the backend's call state from the telephone's callbacks, gates incoming calls, records
 * each call attempt, and starts the audio path when a call connects.
 */
class PythonCallManager(
    private val context: Context,
    private val backend: ChaquopyRnsBackend,
    private val transport: PythonNetworkTransport,
    private val callLifecycleRecorder: CallLifecycleRecorder,
    private val callCoordinator: CallCoordinator,
    private val settingsAccessor: ServiceSettingsAccessor,
    private val contactsGate: CallsFromContactsGate,
) : CallControl {
    /**
     * An immutable snapshot of the current call. Status moves through "connecting", "ringing",
     * "incoming" and "active", and each change is a copy stored back into call.
     */
    private data class Call(
        val attemptId: String,
        val remote: String,
        val remoteIdentity: PyObject,
        val outgoing: Boolean,
        val profile: Int?,
        val status: String,
    )

    /**
     * With a SupervisorJob, a failed step does not cancel the status collector or later steps.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** Call steps start in order here; [turn] holds each to its end across suspensions, so history rows follow the call's course. */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val inOrder = Dispatchers.Default.limitedParallelism(1)
    private val turn = Mutex()

    private val telephony get() = backend.telephony
    /**
     * May be null. In that case the speaker setting does nothing, routes come back empty, and
     * route selection throws FeatureUnsupported.
     */
    private val audioManager: AudioManager? = context.getSystemService(AudioManager::class.java)

    /**
     * Null means idle. It is written by telephone callbacks, queued steps and command methods.
     */
    @Volatile private var call: Call? = null

    /**
     * Read only when an incoming call is gated. Changing it does not affect a call that is already
     * ringing.
     */
    @Volatile private var incomingEnabled = true

    /**
     * Set by decline() and cleared by every onEnded, so "declined" applies only to the call that
     * was ended.
     */
    @Volatile private var declined = false

    init {
        // Registering here lets telephony commands reach this instance as soon as it is
        // constructed.
        telephony.callControl = this
        scope.launch {
            backend.core.networkStatus.collect { status ->
                when (status) {
                    // The null check keeps a repeated READY from reopening a telephone that is
                    // already open.
                    NetworkStatus.READY ->
                        if (transport.telephone == null) {
                            // An end waits for the ringing before it, so a call the caller drops at once still ends here.
                            transport.open(callCoordinator, PyEventCallback(::onRinging), PyEventCallback(::onEstablished), PyEventCallback { inTurn { onEnded() } })
                        }
                    // Tears down the telephone and clears it, so the next READY opens a fresh one.
                    NetworkStatus.SHUTDOWN -> transport.close()
                    else -> Unit
                }
            }
        }
    }

    private fun telephone(): PyObject = transport.telephone ?: throw RnsException(RnsError.CallManagerNotInitialized)

    /** Runs [step] once every call step before it has finished. */
    private fun inTurn(step: suspend () -> Unit) {
        // Launching on the single-threaded dispatcher keeps the start order. The mutex holds back
        // the next step while one is suspended.
        scope.launch(inOrder) { turn.withLock { step() } }
    }

    private fun record(block: suspend CallLifecycleRecorder.() -> Unit) {
        // A recorder failure is logged and dropped, so one failed history write does not break the
        // step that queued it.
        inTurn { runCatching { callLifecycleRecorder.block() }.onFailure { Log.w(TAG, "Call history not recorded", it) } }
    }

    override fun call(
        destinationHash: String,
        profileCode: Int?,
    ) {
        // The telephone is checked first, so with none open the call fails before any state
        // changes.
        val phone = telephone()
        // Any existing call, whatever its status, refuses a new one. The error reports "idle" as
        // expected and the call's status as actual.
        call?.let { throw RnsException(RnsError.CallStateInvalid("idle", it.status)) }
        val identity =
            backend.runtime.rnsModule["Identity"]!!.callAttr("recall", destinationHash.hexToBytes().toPyBytes())
                ?: throw RnsException(RnsError.IdentityNotFound(destinationHash))
        // The remote key is the hex of the recalled identity's hash, not the destination hash.
        // onRinging matches against this key.
        val remote = identity["hash"]!!.toJava(ByteArray::class.java).toHex()
        val attempt = Call(UUID.randomUUID().toString(), remote, identity, outgoing = true, profileCode, "connecting")
        // The call is stored and Connecting is published before the telephone dials, so a ringing
        // callback can match this attempt.
        call = attempt
        telephony.publish(CallState.Connecting(remote), remote, profileCode)
        // Queued, so the attempt row is written before the ringing, connected and ended rows of
        // the same call.
        record { onCallAttempted(attempt.attemptId, remote, "outgoing", profileCode, null) }
        phone.callAttr("call", identity, profileCode)
    }

    private fun onRinging(identity: PyObject) {
        val remote = identity["hash"]!!.toJava(ByteArray::class.java).toHex()
        val current = call
        // A ring from the peer of our own outgoing call marks that call as ringing. Every other
        // ring is handled as an incoming call.
        if (current != null && current.outgoing && current.remote == remote) {
            call = current.copy(status = "ringing")
            telephony.publish(CallState.Ringing(remote), remote)
            record { onCallRinging(current.attemptId) }
            return
        }
        // Read before queuing. It is null when no telephone is open.
        val profile = transport.telephone?.get("active_profile")?.toInt()
        // Run in turn, so the end callback queued after it sees the call this step may set.
        inTurn {
            val attemptId = UUID.randomUUID().toString()
            // The attempt is recorded before gating, so a refused call still gets a row that ends
            // "rejected".
            runCatching { callLifecycleRecorder.onCallAttempted(attemptId, remote, "incoming", profile, null) }
            // With incoming calls off, the reason is "incoming calls off" even for a contact. With
            // them on, a non-contact gets "not a contact".
            if (!incomingEnabled || !contactsGate.allows(remote)) {
                Log.i(TAG, "Incoming call from $remote refused")
                // No call is stored for a refused caller, so the end that follows takes onEnded's
                // null branch.
                telephone().callAttr("hangup")
                runCatching { callLifecycleRecorder.onCallEnded(attemptId, "rejected", if (incomingEnabled) "not a contact" else "incoming calls off") }
                return@inTurn
            }
            call = Call(attemptId, remote, identity, outgoing = false, profile, "incoming")
            telephony.publish(CallState.Incoming(remote), remote, profile)
            runCatching { callLifecycleRecorder.onCallRinging(attemptId) }
            // Runs after the history row and the Incoming state, so a notification appears only
            // for a call that passed the gate.
            notifyIncoming(remote)
        }
    }

    private fun onEstablished(identity: PyObject) {
        // An established callback with no call in progress is ignored.
        val current = call ?: return
        call = current.copy(status = "active")
        cancelNotification()
        telephony.publish(CallState.Active(current.remote), current.remote)
        record { onCallConnected(current.attemptId) }
        // Audio starts only after Active is published. The local microphone and speaker are paired
        // with the transport's remote source and sink.
        callCoordinator.start(MicrophoneSource(callCoordinator), SpeakerSink(), transport.remoteSource, transport.remoteSink)
    }

    private fun onEnded() {
        val current =
            call ?: run {
                // A call refused before it rang here still ends, and leaves no decline behind.
                declined = false
                telephony.publish(CallState.Ended, null)
                return
            }
        // Cleared first, so a new call can start. The audio is stopped and the incoming
        // notification is removed.
        call = null
        callCoordinator.stop()
        cancelNotification()
        // The first matching case wins. A call that reached active is "completed" even if it was
        // declined. A ringing incoming call that ends without a decline and without busy is
        // "missed". An outgoing call that the telephone reports busy is "busy".
        val outcome =
            when {
                current.status == "active" -> "completed"
                declined -> "declined"
                // The telephone's status is read when the end arrives. It is null when the
                // telephone is closed, and then the call falls through to the next case.
                transport.telephone?.get("call_status")?.toInt() == Signalling.STATUS_BUSY -> "busy"
                current.outgoing -> "unanswered"
                else -> "missed"
            }
        // Cleared so that a later call does not inherit the decline.
        declined = false
        telephony.publish(CallState.Ended, current.remote)
        record { onCallEnded(current.attemptId, outcome, null) }
    }

    override fun answer() {
        // Only an incoming call still in "incoming" can be answered. Otherwise the error carries
        // the call's status, or "idle" when there is no call.
        val current = call?.takeIf { !it.outgoing && it.status == "incoming" } ?: throw RnsException(RnsError.CallStateInvalid("incoming", call?.status ?: "idle"))
        // When the telephone's answer returns false, the call is reported as already ended.
        if (!telephone().callAttr("answer", current.remoteIdentity)!!.toBoolean()) {
            throw RnsException(RnsError.CallStateInvalid("incoming", "ended"))
        }
    }

    override fun hangup() {
        // Call state is not touched here. It changes only when the ended callback runs onEnded.
        telephone().callAttr("hangup")
    }

    override fun decline() {
        // Set before hanging up, so the onEnded that follows reports "declined".
        declined = true
        telephone().callAttr("hangup")
    }

    @Suppress("DEPRECATION")
    override fun setSpeaker(on: Boolean) {
        // With no AudioManager, this does nothing.
        audioManager?.isSpeakerphoneOn = on
    }

    override fun audioRoutes(): List<CallAudioRoute> {
        val manager = audioManager ?: return emptyList()
        // Communication device routes need Android S or later, so earlier versions report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return emptyList()
        val active = manager.communicationDevice?.id
        // A route is active when its id equals the current communication device's id. No route is
        // active when no device is set.
        return manager.availableCommunicationDevices.map { CallAudioRoute(it.id, it.type, it.productName.toString(), it.id == active) }
    }

    override fun selectAudioRoute(deviceId: Int) {
        val manager = audioManager ?: throw RnsException(RnsError.FeatureUnsupported("audio routes"))
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) throw RnsException(RnsError.FeatureUnsupported("audio routes"))
        // An id that is not among the available devices is an error, and the route stays
        // unchanged.
        val device = manager.availableCommunicationDevices.firstOrNull { it.id == deviceId } ?: throw RnsException(RnsError.Generic("No audio route $deviceId"))
        manager.setCommunicationDevice(device)
    }

    override fun switchProfile(profileCode: Int) {
        telephone().callAttr("switch_profile", profileCode)
        // The call's profile changes only after the telephone accepts the switch. With no call,
        // nothing is stored.
        call = call?.copy(profile = profileCode)
    }

    override fun setIncomingEnabled(enabled: Boolean) {
        // Takes effect for the next incoming call gated in onRinging.
        incomingEnabled = enabled
    }

    /**
     * The active flag is true only when the status is "active". Mute is read from the coordinator,
     * and the profile is passed as text or null.
     */
    override fun currentCall(): VoiceCallState? =
        call?.let { VoiceCallState(it.status, it.status == "active", callCoordinator.muted, it.remote, it.profile?.toString(), it.attemptId) }

    /** A ringing call is notified only while the app's UI can't show it. */
    private fun notifyIncoming(remote: String) {
        // The settings accessor decides, using the current time, whether the UI counts as
        // foreground.
        if (settingsAccessor.isUiForeground(System.currentTimeMillis())) return
        val manager = context.getSystemService(NotificationManager::class.java) ?: return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_CALLS_ID, context.getString(R.string.notif_channel_calls_name), NotificationManager.IMPORTANCE_HIGH)
                    .apply { description = context.getString(R.string.notif_channel_calls_description) },
            )
        }
        val notification =
            NotificationCompat
                .Builder(context, CHANNEL_CALLS_ID)
                .setSmallIcon(R.drawable.ic_notification_stat)
                .setContentTitle(context.getString(AppR.string.notif_call_incoming_title))
                .setContentText(remote)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .build()
        // cancelNotification removes this same id, which onEstablished and onEnded call. A new
        // ring replaces any earlier notification.
        manager.notify(NOTIFICATION_ID_CALL, notification)
    }

    private fun cancelNotification() {
        context.getSystemService(NotificationManager::class.java)?.cancel(NOTIFICATION_ID_CALL)
    }

    private companion object {
        const val TAG = "PythonCallManager"
        const val CHANNEL_CALLS_ID = "calls"
        /**
         * This id differs from the service notification's id 1, so the two notifications do not
         * replace each other.
         */
        const val NOTIFICATION_ID_CALL = 2
    }
}
