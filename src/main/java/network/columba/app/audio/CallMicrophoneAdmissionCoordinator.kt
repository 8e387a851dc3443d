package network.columba.app.audio

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.columba.app.di.ApplicationScope
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState

/** Holds the microphone for a call from the moment it connects or rings until it ends. */
@Singleton
class CallMicrophoneAdmissionCoordinator
    @Inject
    constructor(
        private val arbiter: MicrophoneAdmissionArbiter,
        private val rnsTelephony: RnsTelephony,
        @ApplicationScope private val applicationScope: CoroutineScope,
    ) {
        private var job: Job? = null

        /** Starts following the call state; a second call does nothing. */
        fun start() {
            if (job != null) return
            job =
                applicationScope.launch {
                    rnsTelephony.callState.collect { state ->
                        when (state) {
                            is CallState.Connecting, is CallState.Incoming, is CallState.Ringing, is CallState.Active ->
                                arbiter.tryAcquire(MicrophoneAdmissionArbiter.Owner.CALL)
                            CallState.Idle, CallState.Ended -> arbiter.release(MicrophoneAdmissionArbiter.Owner.CALL)
                        }
                    }
                }
        }
    }
