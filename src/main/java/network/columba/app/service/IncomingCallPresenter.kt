package network.columba.app.service

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import network.columba.app.MainActivityVisibility
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.notifications.IncomingCallNotifier
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.model.CallState

/**
 * Turns an incoming call into a notification while MainActivity is not on screen, named after
 * the caller where a contact or announce knows them, and removes it once the call stops ringing.
 */
@Singleton
class IncomingCallPresenter
    @Inject
    constructor(
        private val rnsTelephony: RnsTelephony,
        private val announceRepository: AnnounceRepository,
        private val contactRepository: ContactRepository,
        private val notifier: IncomingCallNotifier,
        private val mainActivityVisibility: MainActivityVisibility,
    ) {
        private var job: Job? = null
        private var notified = false

        /** Starts following the call state on [scope]; a second call does nothing. */
        fun start(scope: CoroutineScope) {
            if (job != null) return
            job = scope.launch { rnsTelephony.callState.collect(::onCallState) }
        }

        internal suspend fun onCallState(state: CallState) {
            if (state !is CallState.Incoming) {
                if (notified) notifier.cancelIncomingCallNotification()
                notified = false
                return
            }
            if (notified || mainActivityVisibility.isVisible.value) return
            val name =
                CallPeerNameResolver.resolve(state.identityHash, announceRepository, contactRepository)
                    ?: state.identityHash.take(12)
            notifier.showIncomingCallNotification(state.identityHash, name)
            notified = true
        }
    }
