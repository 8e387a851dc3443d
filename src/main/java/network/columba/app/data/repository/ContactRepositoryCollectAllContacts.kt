package network.columba.app.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.ContactStatus
import network.columba.app.data.model.EnrichedContact

/**
 * DAO-first, identity-scoped observable contact repository flows.
 * Reads always go to [ContactDao] using the active identity hash.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@Singleton
class ContactRepository @Inject constructor(
    private val contactDao: ContactDao,
    private val localIdentityDao: LocalIdentityDao,
    private val announceDao: AnnounceDao,
) {
    /**
     * This single flow drives every query below. Because each one uses flatMapLatest, a change of
     * active identity cancels the running DAO query and starts a new one with the new identity
     * hash, so results never mix identities.
     */
    private val activeIdentity = localIdentityDao.getActiveIdentity()

    // ==================== Observable Queries ====================

    /**
     * Get all contacts.
     */
    fun getAllContacts(): Flow<List<ContactEntity>> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                // With no active identity, no DAO query runs and an empty list is emitted.
                flowOf(emptyList())
            } else {
                contactDao.getAllContacts(entity.identityHash)
            }
        }

    /**
     * Get pinned contacts.
     */
    fun getPinnedContacts(): Flow<List<ContactEntity>> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                flowOf(emptyList())
            } else {
                contactDao.getPinnedContacts(entity.identityHash)
            }
        }

    /**
     * Get total contact count.
     */
    fun getContactCountFlow(): Flow<Int> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                // No active identity counts as zero contacts.
                flowOf(0)
            } else {
                contactDao.getContactCountFlow(entity.identityHash)
            }
        }

    /**
     * Get contact by destination hash (observable).
     */
    fun getContactFlow(destinationHash: String): Flow<ContactEntity?> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                // Null here means either no active identity or no matching contact, and callers
                // cannot tell which.
                flowOf(null)
            } else {
                contactDao.getContactFlow(destinationHash, entity.identityHash)
            }
        }

    /**
     * Check if a contact exists for the active identity (observable).
     */
    fun hasContactFlow(destinationHash: String): Flow<Boolean> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                // No active identity always reports false.
                flowOf(false)
            } else {
                contactDao.contactExistsFlow(destinationHash, entity.identityHash)
            }
        }

    /**
     * Get enriched contacts (contact + identity + announce data joined).
     */
    fun getEnrichedContacts(): Flow<List<EnrichedContact>> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                flowOf(emptyList())
            } else {
                contactDao.getEnrichedContacts(entity.identityHash)
            }
        }

    // ==================== Relay ====================

    /**
     * Get the currently selected relay contact (observable).
     */
    fun getMyRelayFlow(): Flow<ContactEntity?> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                // Null covers both no active identity and no relay being selected.
                flowOf(null)
            } else {
                contactDao.getMyRelayFlow(entity.identityHash)
            }
        }

    /**
     * Check if a specific destination is the current relay (observable).
     */
    fun isMyRelayFlow(destinationHash: String): Flow<Boolean> =
        activeIdentity.flatMapLatest { entity ->
            if (entity == null) {
                flowOf(false)
            } else {
                // The relay check is scoped by identity hash, so the same destination can be the
                // relay for one identity and not for another.
                contactDao.isMyRelayFlow(destinationHash, entity.identityHash)
                    .flatMapLatest { isMyRelay -> flowOf(isMyRelay) }
            }
        }

    // ==================== Changes ====================

    /**
     * Get the active identity's contact, or null when there is none or no identity is active.
     */
    suspend fun getContact(destinationHash: String): ContactEntity? =
        localIdentityDao.getActiveIdentitySync()?.let { contactDao.getContact(destinationHash, it.identityHash) }

    /**
     * Save a contact for the active identity. Without a [publicKey] the announced one is taken;
     * with neither, the contact waits for the peer's announce (PENDING_IDENTITY).
     */
    suspend fun addContact(
        destinationHash: String,
        publicKey: ByteArray? = null,
        customNickname: String? = null,
        addedVia: String,
    ) {
        val identityHash = activeIdentityHash()
        val key = publicKey ?: announceDao.getAnnounce(destinationHash)?.publicKey
        val now = System.currentTimeMillis()
        contactDao.insertContact(
            ContactEntity(
                destinationHash = destinationHash,
                identityHash = identityHash,
                publicKey = key,
                customNickname = customNickname?.takeIf { it.isNotBlank() },
                addedTimestamp = now,
                addedVia = addedVia,
                lastInteractionTimestamp = now,
                status = if (key != null) ContactStatus.ACTIVE else ContactStatus.PENDING_IDENTITY,
            ),
        )
    }

    suspend fun togglePin(destinationHash: String) {
        contactDao.togglePin(destinationHash, activeIdentityHash())
    }

    /**
     * A blank nickname clears it, so the announced name shows again.
     */
    suspend fun updateNickname(
        destinationHash: String,
        nickname: String?,
    ) {
        contactDao.updateNickname(destinationHash, activeIdentityHash(), nickname?.trim()?.takeIf { it.isNotEmpty() })
    }

    suspend fun deleteContact(destinationHash: String) {
        contactDao.deleteContact(destinationHash, activeIdentityHash())
    }

    private suspend fun activeIdentityHash(): String =
        checkNotNull(localIdentityDao.getActiveIdentitySync()) { "No active identity" }.identityHash
}
