package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.columba.app.data.db.dao.AnnounceArrivalMarker
import network.columba.app.data.model.InterfaceType
import network.columba.app.data.repository.Announce
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.NodeType
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.PropagationNodeManager

/**
 * The announce stream: announces heard on the network, filtered by text, node type, audio and
 * interface, with a count of those that arrived after the list was loaded, and blocking a peer.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class AnnounceStreamViewModel
    @Inject
    constructor(
        internal val rnsCore: RnsCore,
        internal val announceRepository: AnnounceRepository,
        private val contactRepository: ContactRepository,
        private val propagationNodeManager: PropagationNodeManager,
        private val identityRepository: IdentityRepository,
        internal val blockedPeerRepository: BlockedPeerRepository,
        private val identityResolutionManager: IdentityResolutionManager,
    ) : ViewModel() {
        /** The stream's filter; equal params keep the list's generation. */
        data class FilterParams(
            val query: String,
            val selectedTypes: Set<NodeType>,
            val showAudio: Boolean,
            val selectedInterfaces: Set<InterfaceType>,
            val sinceMillis: Long,
        )

        /** A loaded list: its filter and the newest announce it started from. */
        data class Generation(
            val params: FilterParams,
            val floor: AnnounceArrivalMarker?,
        )

        private val _filterParams =
            MutableStateFlow(FilterParams("", NodeType.entries.toSet() - NodeType.PHONE, showAudio = true, selectedInterfaces = emptySet(), sinceMillis = 0L))
        val filterParams: StateFlow<FilterParams> = _filterParams.asStateFlow()

        /** Optimistic edits of rows of the shown page; cleared with every new page snapshot. */
        internal val _rowEdits = MutableStateFlow<Map<String, AnnounceRowEdit>>(emptyMap())
        val rowEdits: StateFlow<Map<String, AnnounceRowEdit>> = _rowEdits.asStateFlow()

        // Bumped to load the list again, which takes in the announces counted as new.
        private val reloads = MutableStateFlow(0)

        private val generation: StateFlow<Generation?> =
            combine(_filterParams, reloads) { params, _ -> params }
                .transformLatest { AnnounceStreamViewModelGenerationFlatMap(this@AnnounceStreamViewModel)(this, it) }
                .stateIn(viewModelScope, SharingStarted.Eagerly, null)

        val announces: Flow<PagingData<Announce>> =
            generation
                .filterNotNull()
                .transformLatest { AnnounceStreamViewModelAnnouncesFlatMap(this@AnnounceStreamViewModel)(this, it) }
                .cachedIn(viewModelScope)

        /** Announces that match the filter and arrived after the shown list was loaded. */
        val newAnnounceCount: StateFlow<Int> =
            combine(_filterParams, generation) { params, current -> AnnounceStreamViewModelNewAnnounceCount()(params, current) }
                .transformLatest { AnnounceStreamViewModelCountFlatMap(this@AnnounceStreamViewModel)(this, it) }
                .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), 0)

        fun updateFilter(transform: (FilterParams) -> FilterParams) {
            _filterParams.update(transform)
        }

        fun reload() {
            reloads.update { it + 1 }
        }

        /** Node types the list query asks for: the selected ones, with PHONE only when audio shows. */
        fun pagingTypes(
            selectedTypes: Set<NodeType>,
            showAudio: Boolean,
        ): List<String> = (selectedTypes - NodeType.PHONE).map { it.name } + listOfNotNull(NodeType.PHONE.name.takeIf { showAudio })

        /** Node types counted as new: the same as the list shows. */
        fun countTypes(
            selectedTypes: Set<NodeType>,
            showAudio: Boolean,
        ): List<String> = pagingTypes(selectedTypes, showAudio)

        fun linkedAnnounces(destinationHash: String): Flow<List<Announce>> =
            announceRepository
                .getAnnounceFlow(destinationHash)
                .transformLatest { AnnounceStreamViewModelLinkedAnnouncesFlatMap(this@AnnounceStreamViewModel, destinationHash)(this, it) }

        fun addToContacts(announce: Announce) {
            viewModelScope.launch { contactRepository.addContact(announce.destinationHash, announce.publicKey, addedVia = "ANNOUNCE") }
        }

        fun toggleFavorite(announce: Announce) {
            val favorite = !(_rowEdits.value[announce.destinationHash]?.isFavorite ?: announce.isFavorite)
            editRow(announce.destinationHash) { it.copy(isFavorite = favorite) }
            viewModelScope.launch { announceRepository.setFavorite(announce.destinationHash, favorite) }
        }

        fun deleteAnnounce(destinationHash: String) {
            editRow(destinationHash) { it.copy(isDeleted = true) }
            viewModelScope.launch { announceRepository.deleteAnnounce(destinationHash) }
        }

        fun clearAllAnnounces() {
            viewModelScope.launch {
                identityRepository.getActiveIdentitySync()?.let { announceRepository.deleteAllAnnouncesExceptContacts(it.identityHash) }
                reload()
            }
        }

        // A change shows through an edit until the list is read again after the write.
        private fun editRow(
            destinationHash: String,
            edit: (AnnounceRowEdit) -> AnnounceRowEdit,
        ) {
            _rowEdits.update { it + (destinationHash to edit(it[destinationHash] ?: AnnounceRowEdit())) }
        }

        fun blockPeer(
            announce: Announce,
            blackholeEnabled: Boolean,
        ) {
            // The details screen closes at once and its view model is cleared with it: the confirmed block still completes.
            viewModelScope.launch { withContext(NonCancellable) { blockPeer(announce.publicKey, announce.destinationHash, announce.peerName, blackholeEnabled) } }
        }
    }
