package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import network.columba.app.data.db.dao.PeerActivityDao
import network.columba.app.data.db.entity.PeerActivityEntity

/**
 * The latest activity signal of each peer, as the service stores it.
 */
@Singleton
class PeerActivityRepository
    @Inject
    constructor(
        private val peerActivityDao: PeerActivityDao,
    ) {
        /** Emits null until the peer signalled any activity. */
        fun observePeerActivity(destinationHash: String): Flow<PeerActivityEntity?> = peerActivityDao.observePeerActivity(destinationHash)
    }
