/*
 * Relay state lives in currentRelay, which applyRelay alone writes, and only after the stack has
 * accepted the node; start, enableAutoSelect, setManualRelay and selectBestRelay all end in it.
 * start runs two coroutines under one job: one repeats the automatic choice when the top announced
 * node changes, and a retrieval timer calls syncNow. syncNow wraps runSync, which asks the stack
 * for messages and polls the propagation state until success, a failure or a two-minute deadline.
 * Failures are recorded per node through the preferred-node repository and cleared on success;
 * selectBestRelay consults that repository with the cooldown.
 */
package network.columba.app.service

import android.util.Log
import java.time.Clock
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.PreferredPropagationNodeRepository
import network.columba.app.di.ApplicationScope
import network.columba.app.di.DefaultDispatcher
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.saveLastPropagationNode
import network.columba.app.repository.saveLastSyncTimestamp
import network.columba.app.repository.saveManualPropagationNode
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.rns.api.model.PropagationState
import network.columba.app.rns.host.manager.allows
import network.columba.app.service.manager.InterfaceTransportObserver
import network.columba.app.viewmodel.UiMessage

/**
 * Chooses the relay (LXMF propagation node) and syncs messages from it. With auto-select on, the
 * relay is the first enabled preferred node that the current network allows and that has not
 * failed within the cooldown, else the nearest announced propagation node; the user may instead
 * pick one by hand.
 */
@Singleton
class PropagationNodeManager
    @Inject
    constructor(
        private val settingsRepository: SettingsRepository,
        private val contactRepository: ContactRepository,
        private val announceRepository: AnnounceRepository,
        private val rnsCore: RnsCore,
        private val rnsLxmf: RnsLxmf,
        private val preferredRepository: PreferredPropagationNodeRepository,
        private val transportObserver: InterfaceTransportObserver,
        @ApplicationScope private val applicationScope: CoroutineScope,
        @DefaultDispatcher private val defaultDispatcher: CoroutineDispatcher,
        private val clock: Clock,
    ) {
        // Null until a relay has been applied; while it is null, the retrieval loop in start
        // waits.
        private val _currentRelay = MutableStateFlow<RelayInfo?>(null)
        val currentRelay: StateFlow<RelayInfo?> = _currentRelay.asStateFlow()

        private val _isSyncing = MutableStateFlow(false)
        val isSyncing: StateFlow<Boolean> = _isSyncing.asStateFlow()

        // extraBufferCapacity 1 lets tryEmit pass a result to collectors without suspending; with
        // no collector the result is not kept, though syncNow still returns it.
        private val _syncResults = MutableSharedFlow<SyncResult>(extraBufferCapacity = 1)
        val syncResults: SharedFlow<SyncResult> = _syncResults.asSharedFlow()

        private var job: Job? = null

        /**
         * Restores the relay from the settings: the manual one, or the automatic choice, which is made
         * again whenever the nearest announced relay changes. While retrieval is on, syncs from the
         * relay once the stored interval has passed since the last sync. A second call starts anew.
         */
        fun start() {
            // Cancelling first keeps a second start from running two timers and two reselection
            // collectors.
            job?.cancel()
            job =
                applicationScope.launch {
                    val manual = settingsRepository.manualPropagationNodeFlow.first()
                    // The manual relay is restored only when auto-select is off and a non-empty
                    // hash is stored; otherwise the first emission of the collector below makes
                    // the automatic choice.
                    if (!settingsRepository.autoSelectPropagationNodeFlow.first() && !manual.isNullOrEmpty()) {
                        applyRelay(manual, isAuto = false)
                    }
                    launch {
                        // distinctUntilChanged reacts only to a new top-node hash; the condition
                        // below holds for no relay or an auto-selected one, so a relay the user
                        // picked is left alone.
                        announceRepository
                            .getTopPropagationNodes(1)
                            .map { nodes -> nodes.firstOrNull()?.destinationHash }
                            .distinctUntilChanged()
                            .collect { if (_currentRelay.value?.isAutoSelected != false) selectBestRelay() }
                    }
                    // collectLatest cancels a waiting retrieval loop whenever the enabled flag or
                    // the interval changes, and starts over with the new pair.
                    combine(settingsRepository.autoRetrieveEnabledFlow, settingsRepository.getRetrievalIntervalSeconds(), ::Pair)
                        .distinctUntilChanged()
                        .collectLatest { (enabled, seconds) ->
                            if (!enabled) return@collectLatest
                            // First due time from the stored last sync: lastSync 1,000,000 with
                            // 3600 seconds gives 4,600,000; with no stored sync it is 3,600,000 ms
                            // after the epoch, long past, so the first sync comes at once.
                            var next = (settingsRepository.lastSyncTimestampFlow.first() ?: 0L) + seconds * 1000L
                            while (true) {
                                // A due time already past gives a non-positive delay, which
                                // returns at once.
                                delay(next - clock.millis())
                                // With no relay yet, the retrieval waits for one.
                                _currentRelay.first { it != null }
                                syncNow()
                                // Later syncs count from the end of this one, whatever its result.
                                next = clock.millis() + seconds * 1000L
                            }
                        }
                }
        }

        suspend fun enableAutoSelect() {
            settingsRepository.saveAutoSelectPropagationNode(true)
            settingsRepository.saveManualPropagationNode(null)
            // The settings are written before selecting; selectBestRelay marks its choice as
            // automatic, so start's collector keeps reselecting afterwards.
            selectBestRelay()
        }

        suspend fun setManualRelay(destinationHash: String) {
            settingsRepository.saveAutoSelectPropagationNode(false)
            // Saved even if applyRelay below returns null, in which case currentRelay keeps its
            // previous value.
            settingsRepository.saveManualPropagationNode(destinationHash)
            applyRelay(destinationHash, isAuto = false)
        }

        /** Picks the relay as described on the class; returns it, or null when there is none. */
        suspend fun selectBestRelay(): RelayInfo? {
            val now = clock.millis()
            // Taken once, so every preferred node is judged against the same network state.
            val transport = transportObserver.snapshotTransport()
            val preferred =
                withContext(defaultDispatcher) {
                    preferredRepository
                        .getEnabled()
                        .sortedBy { it.priority }
                        .firstOrNull {
                            (NetworkRestriction.entries.find { r -> r.name == it.networkRestriction } ?: NetworkRestriction.ANY).allows(transport) &&
                                !preferredRepository.isCurrentlyUnreachable(it, now, FAILURE_COOLDOWN_MS)
                        }
                }
            val hash =
                preferred?.destinationHash
                    ?: announceRepository.getTopPropagationNodes(1).first().firstOrNull()?.destinationHash
                    ?: return null
            // The announced fallback passes no name, so applyRelay looks one up.
            return applyRelay(hash, isAuto = true, name = preferred?.displayName)
        }

        /** Fetches waiting messages from the relay; the result is also emitted on [syncResults]. */
        suspend fun syncNow(): SyncResult {
            val relay = _currentRelay.value
            val result =
                if (relay == null) {
                    SyncResult.NoRelay
                } else {
                    // isSyncing is cleared in finally, so it also falls back when runSync throws
                    // or is cancelled.
                    _isSyncing.value = true
                    try {
                        runSync(relay)
                    } finally {
                        _isSyncing.value = false
                    }
                }
            _syncResults.tryEmit(result)
            return result
        }

        private suspend fun runSync(relay: RelayInfo): SyncResult {
            var state =
                rnsLxmf.requestMessagesFromPropagationNode().getOrElse {
                    return SyncResult.Error(UiMessage.Raw(it.message ?: it.toString()))
                }
            // With 1 s polling and a 120 s deadline, at most about 120 state reads come before
            // Timeout.
            val deadline = clock.millis() + SYNC_TIMEOUT_MS
            while (true) {
                when {
                    // Both complete and idle count as success; the sync time is saved and the
                    // node's failure record cleared.
                    state.stateName == "complete" || state.stateName == "idle" -> {
                        settingsRepository.saveLastSyncTimestamp(clock.millis())
                        preferredRepository.clearFailure(relay.destinationHash)
                        return SyncResult.Success(state.messagesReceived)
                    }
                    isFailure(state) -> {
                        val explanation = PropagationFailureReason.explanation(state)
                        preferredRepository.recordFailure(relay.destinationHash, state.state, explanation.storageToken(), clock.millis())
                        return SyncResult.Error(UiMessage.Text(explanation.reason.messageResource(), explanation.args))
                    }
                    // Checked after the state tests, so a state that finishes right at the
                    // deadline still counts as success.
                    clock.millis() >= deadline -> return SyncResult.Timeout
                }
                delay(POLL_INTERVAL_MS)
                state = rnsLxmf.getPropagationState().getOrElse { return SyncResult.Error(UiMessage.Raw(it.message ?: it.toString())) }
            }
        }

        private suspend fun applyRelay(
            destinationHash: String,
            isAuto: Boolean,
            name: String? = null,
        ): RelayInfo? {
            // A hash that does not parse returns null before the stack is touched.
            val bytes = hexToBytes(destinationHash) ?: return null
            try {
                // currentRelay changes only after the stack accepts the node, so a failure here
                // leaves the old relay in place.
                rnsLxmf.setOutboundPropagationNode(bytes).getOrThrow()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w(TAG, "Setting relay ${destinationHash.take(16)} failed", e)
                return null
            }
            val announce = announceRepository.getAnnounce(destinationHash)
            // Name order: the name passed in, then a preferred entry's name, then the announced
            // peer name, then the first 12 hash characters.
            val displayName = name ?: preferredRepository.findByHash(destinationHash)?.displayName ?: announce?.peerName ?: destinationHash.take(12)
            val relay = RelayInfo(destinationHash, displayName, isAuto, hops = announce?.hops ?: -1)
            _currentRelay.value = relay
            settingsRepository.saveLastPropagationNode(destinationHash)
            return relay
        }

        private fun isFailure(state: PropagationState): Boolean =
            PropagationFailureReason.isUnreachable(state) || state.state >= FIRST_FAILURE_CODE

        // runCatching turns non-hex digits into null, and takeIf rejects odd lengths, so "abc"
        // gives null even though its first byte parses.
        private fun hexToBytes(hex: String): ByteArray? =
            runCatching { ByteArray(hex.length / 2) { hex.substring(it * 2, it * 2 + 2).toInt(16).toByte() } }
                .getOrNull()
                ?.takeIf { hex.length % 2 == 0 }

        private companion object {
            const val TAG = "PropagationNodeManager"
            /**
             * 10 × 60 × 1000 = 600,000 ms, ten minutes.
             */
            const val FAILURE_COOLDOWN_MS = 10 * 60 * 1000L
            const val SYNC_TIMEOUT_MS = 120_000L
            const val POLL_INTERVAL_MS = 1_000L
            const val FIRST_FAILURE_CODE = 0xf0
        }
    }
