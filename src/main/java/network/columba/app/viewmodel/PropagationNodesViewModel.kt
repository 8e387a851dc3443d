/*
 * Backs a screen that manages an ordered list of preferred propagation nodes. It merges three
 * things into one UI state: the stored list, the relay currently in use, and a settings flag. User
 * edits go to the preferred-node repository or the relay manager inside viewModelScope and never
 * change the state directly; the new rows appear only when the observed flows emit again.
 * Candidate lookups are suspend calls that take one snapshot of the announce flows instead of
 * observing them.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.data.repository.Announce
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.data.repository.PreferredPropagationNodeRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.service.PropagationNodeManager
import network.columba.app.ui.components.PropagationNodeRow
import network.columba.app.util.HexUtils

class PropagationNodesViewModel
    @Inject
    constructor(
        private val preferredRepository: PreferredPropagationNodeRepository,
        private val announceRepository: AnnounceRepository,
        private val settingsRepository: SettingsRepository,
        private val propagationNodeManager: PropagationNodeManager,
        private val identityRepository: IdentityRepository,
    ) : ViewModel() {
        // combine emits only after each of the three flows has emitted once, and again whenever
        // any of them emits; until then the state is the default PropagationNodesUiState().
        // WhileSubscribed(5_000) keeps the upstream running for 5 seconds after the last collector
        // leaves.
        val state: StateFlow<PropagationNodesUiState> =
            combine(
                preferredRepository.observeOrdered(),
                propagationNodeManager.currentRelay,
                settingsRepository.preferredNodesImportOfferedFlow,
            ) { entities, currentRelay, importOffered ->
                val activeHash = currentRelay?.destinationHash
                // Rows keep the repository's order. A missing display name falls back to the first
                // 12 characters of the hash. The active row is found by an exact string match on
                // the hash.
                PropagationNodesUiState(
                    list =
                        entities.map { entity ->
                            PropagationNodeRow(
                                destinationHash = entity.destinationHash,
                                displayName = entity.displayName ?: entity.destinationHash.take(12),
                                networkRestriction = entity.networkRestriction,
                                isActive = entity.destinationHash == activeHash,
                                failureReason = decodeFailureExplanation(entity.lastFailureExplanation),
                                failureAtMs = entity.lastFailureAt,
                                failureCode = entity.lastFailureCode,
                            )
                        },
                    activeHash = activeHash,
                    activeName = currentRelay?.displayName,
                    // Suggest importing the current relay when no preferred nodes exist and it was not offered yet
                    canImportCurrent = entities.isEmpty() && !importOffered && activeHash != null,
                )
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), PropagationNodesUiState())

        // The node is stored with restriction "ANY" and the announce's public key as hex.
        // addByHash has no key to pass.
        fun addFromAnnounce(announce: Announce) {
            viewModelScope.launch {
                preferredRepository.add(
                    destinationHash = announce.destinationHash,
                    networkRestriction = "ANY",
                    displayName = announce.peerName,
                    publicKeyHex = HexUtils.toHexString(announce.publicKey),
                )
            }
        }

        // A null nickname makes the row show the shortened hash.
        fun addByHash(
            destinationHash: String,
            nickname: String?,
        ) {
            viewModelScope.launch {
                preferredRepository.add(
                    destinationHash = destinationHash,
                    networkRestriction = "ANY",
                    displayName = nickname,
                )
            }
        }

        fun remove(destinationHash: String) {
            viewModelScope.launch { preferredRepository.remove(destinationHash) }
        }

        // The list is passed on unchanged, so the caller supplies the full new order.
        fun reorder(orderedDestinationHashes: List<String>) {
            viewModelScope.launch { preferredRepository.reorder(orderedDestinationHashes) }
        }

        fun setRestriction(
            destinationHash: String,
            networkRestriction: String,
        ) {
            viewModelScope.launch { preferredRepository.setRestriction(destinationHash, networkRestriction) }
        }

        // Only the manager's relay changes and the preferred list stays as it is; isActive moves
        // once currentRelay emits the new relay.
        fun setActiveNow(destinationHash: String) {
            viewModelScope.launch { propagationNodeManager.setManualRelay(destinationHash) }
        }

        // Reads state.value synchronously and returns without doing anything when activeHash is
        // null. With no collector the value may be the initial state or an old one.
        fun importCurrentRelay() {
            val hash = state.value.activeHash ?: return
            val name = state.value.activeName
            viewModelScope.launch {
                preferredRepository.add(
                    destinationHash = hash,
                    networkRestriction = "ANY",
                    displayName = name,
                )
                // The flag is set after the add, so the import offer stays hidden even if that
                // node is removed later.
                settingsRepository.markPreferredNodesImportOffered()
            }
        }

        // first() returns only the current emission, so the list does not refresh afterwards.
        suspend fun loadTopCandidates(limit: Int = 10): List<Announce> =
            announceRepository.getTopPropagationNodes(limit).first()

        suspend fun loadSavedRelayCandidates(): List<Announce> {
            // Without an active identity the result is an empty list and the saved nodes are not
            // queried.
            val identityHash = identityRepository.activeIdentity.first()?.identityHash ?: return emptyList()
            return announceRepository.getSavedPropagationNodes(identityHash).first()
        }
    }
