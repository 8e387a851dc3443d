package network.columba.app.audio

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Lets one user of the microphone at a time in: a call takes it over from a voice-message
 * recording, while a recording cannot start during a call.
 */
@Singleton
class MicrophoneAdmissionArbiter
    @Inject
    constructor() {
        enum class Owner { CALL, VOICE_MESSAGE }

        private val _owner = MutableStateFlow<Owner?>(null)
        val owner: StateFlow<Owner?> = _owner.asStateFlow()

        /** Admits [owner]; false when the microphone is held by a call and [owner] is a recording. */
        fun tryAcquire(owner: Owner): Boolean {
            while (true) {
                val current = _owner.value
                if (current == Owner.CALL && owner != Owner.CALL) return false
                if (_owner.compareAndSet(current, owner)) return true
            }
        }

        /** Gives the microphone back if [owner] still holds it. */
        fun release(owner: Owner) {
            _owner.compareAndSet(owner, null)
        }
    }
