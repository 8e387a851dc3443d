/*
 * Exposes the blocked identities as a StateFlow, with upstream kept for 5 seconds after the last
 * subscriber. unblock clears the database record first, then lifts the stack's block on each of
 * the identity's peer hashes, and then lifts any blackhole.
 */
package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.data.model.BlockedIdentity
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.rns.api.RnsCore

/**
 * Lists the identities the active identity blocked and unblocks them, in the database and in the
 * network stack (where blackholed identities are also released).
 */
@HiltViewModel
class BlockedUsersViewModel
    @Inject
    constructor(
        private val blockedPeerRepository: BlockedPeerRepository,
        private val rnsCore: RnsCore,
    ) : ViewModel() {
        val blockedIdentities: StateFlow<List<BlockedIdentity>> =
            blockedPeerRepository.blockedIdentities.stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5_000),
                initialValue = emptyList(),
            )

        fun unblock(blocked: BlockedIdentity) {
            viewModelScope.launch {
                // The database is updated before the stack, so the list drops the entry even if a
                // stack call later fails.
                blockedPeerRepository.unblockIdentity(blocked.identityHash)
                // A failure on one hash is only logged, and the remaining hashes are still
                // unblocked.
                blocked.peerHashes.forEach { hash ->
                    rnsCore.unblockDestination(hash).onFailure { Log.w(TAG, "Unblocking $hash in the stack failed", it) }
                }
                // Only identities blocked with the blackhole enabled have it released.
                if (blocked.isBlackholeEnabled) {
                    rnsCore.unblackholeIdentity(blocked.identityHash).onFailure { Log.w(TAG, "Releasing the blackhole failed", it) }
                }
            }
        }

        private companion object {
            const val TAG = "BlockedUsersViewModel"
        }
    }
