package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import network.columba.app.data.db.dao.CallHistoryDao
import network.columba.app.data.db.dao.CallHistoryDeletionDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.dao.PeerIconDao
import network.columba.app.data.db.entity.CallHistoryDeletionEntity
import network.columba.app.data.model.CallHistoryRecord
import network.columba.app.util.LxstDestination

/**
 * The voice call history of the local identities, with the remote parties' names and icons.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class CallHistoryRepository
    @Inject
    constructor(
        private val callHistoryDao: CallHistoryDao,
        private val callHistoryDeletionDao: CallHistoryDeletionDao,
        private val localIdentityDao: LocalIdentityDao,
        private val peerIconDao: PeerIconDao,
    ) {
        fun observeActiveIdentityHash(): Flow<String?> = localIdentityDao.getActiveIdentity().map { it?.identityHash }.distinctUntilChanged()

        /** The active identity's history; empty while no identity is active. */
        fun observeHistory(): Flow<List<CallHistoryRecord>> =
            observeActiveIdentityHash().flatMapLatest { identityHash ->
                if (identityHash == null) flowOf(emptyList()) else observeHistory(identityHash, "")
            }

        /**
         * The identity's history, newest first. A non-blank [query] keeps the calls whose name or
         * remote identity hash contains it, ignoring case.
         */
        fun observeHistory(
            localIdentityHash: String,
            query: String,
        ): Flow<List<CallHistoryRecord>> =
            combine(callHistoryDao.observeHistory(localIdentityHash), peerIconDao.observeAllIcons()) { records, icons ->
                val iconsByDestination = icons.associateBy { it.destinationHash }
                val needle = query.trim()
                records
                    .filter { record ->
                        needle.isEmpty() ||
                            listOfNotNull(record.displayName, record.peerDisplayNameSnapshot, record.remoteIdentityHash)
                                .any { it.contains(needle, ignoreCase = true) }
                    }.map { record ->
                        // Icons are kept by the peer's delivery destination, derived from its identity.
                        val icon =
                            LxstDestination.deliveryDestinationHashFromIdentity(record.remoteIdentityHash)?.let(iconsByDestination::get)
                                ?: return@map record
                        record.copy(
                            iconName = icon.iconName,
                            iconForegroundColor = icon.foregroundColor,
                            iconBackgroundColor = icon.backgroundColor,
                        )
                    }
            }

        /**
         * Removes a call from the history and remembers the deletion, so a later write of the same
         * call attempt stays hidden. Returns false when the call is unknown.
         */
        suspend fun deleteCall(callAttemptId: String): Boolean {
            val call = callHistoryDao.getCallForDeletion(callAttemptId) ?: return false
            callHistoryDeletionDao.insertDeletion(
                CallHistoryDeletionEntity(call.callAttemptId, call.localIdentityHash, System.currentTimeMillis()),
            )
            callHistoryDao.deleteCall(callAttemptId)
            return true
        }
    }
