package network.columba.app.service

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import network.columba.app.data.db.entity.PeerActivityEntity
import network.columba.app.data.repository.PeerActivityRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.LinkSpeedProbeResult

/**
 * Keeps a direct link open to the peer of an open conversation, so that sends and size estimates
 * use a measured link; [linkStates] holds each peer's link by destination hash.
 */
@Singleton
class ConversationLinkManager
    @Inject
    constructor(
        private val rnsCore: RnsCore,
        private val peerActivityRepository: PeerActivityRepository,
    ) {
        /** A peer's link: still being set up, or up with what was measured of it. */
        data class LinkState(
            val isActive: Boolean,
            val isEstablishing: Boolean,
            val hops: Int? = null,
            val expectedRateBps: Long? = null,
            val linkMtu: Int? = null,
        )

        private val _linkStates = MutableStateFlow<Map<String, LinkState>>(emptyMap())
        val linkStates: StateFlow<Map<String, LinkState>> = _linkStates.asStateFlow()

        fun observePeerActivity(peerHash: String): Flow<PeerActivityEntity?> = peerActivityRepository.observePeerActivity(peerHash)

        /** Opens (or confirms) the link to [peerHash]; its state is dropped when the link can't be had. */
        suspend fun openLink(
            peerHash: String,
            timeoutSeconds: Float = DEFAULT_TIMEOUT_SECONDS,
        ): LinkState? {
            val hash = peerHash.hexBytes()
            if (_linkStates.value[peerHash]?.isActive != true) {
                _linkStates.update { it + (peerHash to LinkState(isActive = false, isEstablishing = true)) }
            }
            val result = rnsCore.establishConversationLink(hash, timeoutSeconds).getOrNull()
            val state = result?.takeIf { it.status in UP_STATUSES }?.toLinkState()
            _linkStates.update { if (state != null) it + (peerHash to state) else it - peerHash }
            return state
        }

        suspend fun closeLink(peerHash: String) {
            val hash = peerHash.hexBytes()
            rnsCore.closeConversationLink(hash)
            _linkStates.update { it - peerHash }
        }

        private fun String.hexBytes() = ByteArray(length / 2) { substring(it * 2, it * 2 + 2).toInt(16).toByte() }

        private fun LinkSpeedProbeResult.toLinkState() =
            LinkState(isActive = true, isEstablishing = false, hops = hops, expectedRateBps = expectedRateBps, linkMtu = linkMtu)

        private companion object {
            const val DEFAULT_TIMEOUT_SECONDS = 15f
            val UP_STATUSES = setOf("success", "active")
        }
    }
