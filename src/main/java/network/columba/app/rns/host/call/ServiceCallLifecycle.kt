package network.columba.app.rns.host.call

import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.data.db.dao.CallHistoryDao
import network.columba.app.rns.api.call.CallLifecycleRecorder

/**
 * Writes the call history of the service process: a row per attempt for the active identity,
 * then its ringing, connected and end times. Each step is kept once; a repeat leaves it as is.
 */
@Singleton
class ServiceCallLifecycle
    @Inject
    constructor(
        private val callHistoryDao: CallHistoryDao,
        private val processIdentity: ServiceProcessIdentity,
    ) : CallLifecycleRecorder {
        internal var now: () -> Long = System::currentTimeMillis

        override suspend fun onCallAttempted(
            callAttemptId: String,
            remoteIdentityHash: String,
            direction: String,
            profileCode: Int?,
            peerDisplayName: String?,
        ) = callHistoryDao.insertAttempt(
            callAttemptId = callAttemptId,
            remoteIdentityHash = remoteIdentityHash,
            direction = direction.uppercase(Locale.ROOT),
            peerDisplayName = peerDisplayName,
            codecProfileCode = profileCode,
            attemptedAt = now(),
            serviceInstanceId = processIdentity.instanceId,
        )

        override suspend fun onCallRinging(callAttemptId: String) = callHistoryDao.markRinging(callAttemptId, now())

        override suspend fun onCallConnected(callAttemptId: String) = callHistoryDao.markConnected(callAttemptId, now())

        override suspend fun onCallEnded(
            callAttemptId: String,
            outcome: String,
            failureReason: String?,
        ) = callHistoryDao.markEnded(callAttemptId, now(), outcome, failureReason)
    }
