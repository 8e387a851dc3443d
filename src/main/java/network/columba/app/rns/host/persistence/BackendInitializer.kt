package network.columba.app.rns.host.persistence

import android.content.Context
import android.util.Log
import kotlinx.coroutines.flow.first
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.host.di.PersistenceModule

/**
 * Starts the backend of the service process: with the configuration the app sends (kept as a
 * [ReticulumConfigSnapshot]), or on its own from that snapshot and the active identity's key.
 */
class BackendInitializer(
    private val context: Context,
    private val identityRepository: IdentityRepository,
    private val identityKeyProvider: IdentityKeyProvider,
) {
    /** Starts [core] with [config] and keeps the config (without its key) for later starts. */
    suspend fun initialize(
        core: RnsCore,
        config: ReticulumConfig,
    ): Result<Unit> =
        core.initialize(config).onSuccess {
            runCatching { ReticulumConfigSnapshot.write(context, config) }
                .onFailure { Log.w(TAG, "Config snapshot not saved", it) }
            applyStoredBlocks(core)
        }

    /**
     * Starts [core] from the saved config and the active identity. Null when there is nothing to
     * start from (never configured, or no active identity).
     */
    suspend fun initializeFromSnapshot(core: RnsCore): Result<Unit>? {
        val config = ReticulumConfigSnapshot.read(context)?.configWithoutKey ?: return null
        val identity = identityRepository.getActiveIdentitySync() ?: return null
        val key =
            identityKeyProvider.getDecryptedKey(identity.identityHash).getOrElse {
                Log.w(TAG, "Active identity key unavailable", it)
                return Result.failure(it)
            }
        return core.initialize(config.copy(deliveryIdentityKey = key, displayName = config.displayName ?: identity.displayName))
            .onSuccess {
                applyStoredBlocks(core)
                restoreStoredPeerKeys(core, identity.identityHash)
            }
    }

    /** The router keeps its block list only while it runs, so each start hands it the active identity's blocks. */
    private suspend fun applyStoredBlocks(core: RnsCore) {
        val identity = identityRepository.getActiveIdentitySync() ?: return
        val blocked = PersistenceModule.database(context).blockedPeerDao().observeBlockedPeers(identity.identityHash).first()
        blocked.forEach { core.blockDestination(it.peerHash) }
    }

    /**
     * The app hands a stack it starts the stored peer keys; a start from the snapshot hands them here (heard peers' and
     * [identityHash]'s contacts'), so a peer is messaged before it announces.
     */
    private suspend fun restoreStoredPeerKeys(
        core: RnsCore,
        identityHash: String,
    ) {
        val database = PersistenceModule.database(context)
        val heard = database.peerIdentityDao().getAllPeerIdentities().map { it.peerHash to it.publicKey }
        val contacts = database.contactDao().getAllContacts(identityHash).first().mapNotNull { c -> c.publicKey?.let { c.destinationHash to it } }
        core.restorePeerIdentities(heard + contacts).onFailure { Log.w(TAG, "Peer keys not handed to the stack", it) }
    }

    private companion object {
        const val TAG = "BackendInitializer"
    }
}
