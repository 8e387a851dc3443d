package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.db.entity.PeerActivityEntity

// Emits null first, then forwards every activity update for the peer.
internal suspend fun FlowCollector<PeerActivityEntity?>.emitPeerActivity(model: MessagingViewModel, peerHash: String) {
    // Null goes out first so collectors get a value before observePeerActivity produces anything.
    emit(null)
    model.conversationLinkManager.observePeerActivity(peerHash).collect { emit(it) }
}
