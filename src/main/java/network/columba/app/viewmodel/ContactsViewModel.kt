package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.model.EnrichedContact
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.rns.api.model.NodeType
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.PropagationNodeManager
import network.columba.app.util.LxstDestination

/**
 * The contacts tab: the active identity's contacts (pinned first), filtered by node type, and
 * adding, pinning and deleting contacts.
 */
@HiltViewModel
class ContactsViewModel
    @Inject
    constructor(
        private val contactRepository: ContactRepository,
        private val propagationNodeManager: PropagationNodeManager,
        private val receivedLocationRepository: ReceivedLocationRepository,
        private val identityResolutionManager: IdentityResolutionManager,
    ) : ViewModel() {
        private val _selectedContactTypes = MutableStateFlow<Set<NodeType>>(emptySet())
        val selectedContactTypes: StateFlow<Set<NodeType>> = _selectedContactTypes.asStateFlow()

        /** An empty type selection shows every contact; contacts without an announce have no type. */
        val contacts: StateFlow<List<EnrichedContact>> =
            combine(contactRepository.getEnrichedContacts(), _selectedContactTypes) { contacts, types ->
                if (types.isEmpty()) contacts else contacts.filter { contact -> types.any { it.name == contact.nodeType } }
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

        fun updateSelectedContactTypes(types: Set<NodeType>) {
            _selectedContactTypes.value = types
        }

        fun togglePin(destinationHash: String) {
            viewModelScope.launch { contactRepository.togglePin(destinationHash) }
        }

        fun deleteContact(destinationHash: String) {
            viewModelScope.launch { contactRepository.deleteContact(destinationHash) }
        }

        /** A blank or null nickname clears it, so the announced name shows again. */
        fun updateNickname(
            destinationHash: String,
            nickname: String?,
        ) {
            viewModelScope.launch { contactRepository.updateNickname(destinationHash, nickname) }
        }

        /** Asks the network again for the path (and so the identity) of a contact still waiting for it. */
        fun retryIdentitySearch(destinationHash: String) {
            viewModelScope.launch { identityResolutionManager.requestPathForContact(destinationHash) }
        }

        suspend fun checkContactExists(destinationHash: String): EnrichedContact? =
            contactRepository.getEnrichedContacts().first().firstOrNull { it.destinationHash.equals(destinationHash, ignoreCase = true) }

        /**
         * Adds a contact from an `lxma://<destination hash>:<public key>` link or a bare destination
         * hash. Without a key the contact waits for the peer's announce, and its path is requested.
         */
        suspend fun addContactFromInput(
            identityString: String,
            nickname: String,
        ): AddContactResult {
            val input = identityString.trim()
            val parts = input.removePrefix(LXMA_SCHEME).split(':')
            val destinationHash = LxstDestination.normalizeHash(parts[0]) ?: return AddContactResult.Error(AddContactErrorReason.UNKNOWN)
            val publicKey =
                when {
                    parts.size == 1 && !input.startsWith(LXMA_SCHEME) -> null
                    parts.size == 2 && parts[1].length == PUBLIC_KEY_HEX_LENGTH && parts[1].all { it.isHexDigit() } ->
                        LxstDestination.hexToBytes(parts[1].lowercase())
                    else -> return AddContactResult.Error(AddContactErrorReason.UNKNOWN)
                }
            checkContactExists(destinationHash)?.let { return AddContactResult.AlreadyExists(it) }
            return try {
                contactRepository.addContact(destinationHash, publicKey, nickname, addedVia = if (publicKey != null) "LXMA" else "MANUAL")
                if (contactRepository.getContact(destinationHash)?.status == ContactStatus.PENDING_IDENTITY) {
                    identityResolutionManager.requestPathForContact(destinationHash)
                    AddContactResult.PendingIdentity
                } else {
                    // Not on the caller's scope: the key reaches the stack also when the adding dialog goes first.
                    viewModelScope.launch { identityResolutionManager.restorePeerIdentities() }
                    AddContactResult.Success
                }
            } catch (e: Exception) {
                Log.e(TAG, "Adding contact failed", e)
                AddContactResult.Error(AddContactErrorReason.UNEXPECTED, e.message?.let { UiMessage.Raw(it) })
            }
        }

        private fun Char.isHexDigit(): Boolean = this in '0'..'9' || this in 'a'..'f' || this in 'A'..'F'

        private companion object {
            const val TAG = "ContactsViewModel"
            const val LXMA_SCHEME = "lxma://"
            const val PUBLIC_KEY_HEX_LENGTH = 128
        }
    }
