package network.columba.app.data.repository

import android.content.Context
import android.util.Log
import androidx.room.withTransaction
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyMigrator
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.util.LxstDestination

/**
 * The user's own identities: which one is active, creating them and switching between them.
 * Private keys are stored encrypted under the device key.
 */
@Singleton
class IdentityRepository
    @Inject
    constructor(
        private val localIdentityDao: LocalIdentityDao,
        private val database: ColumbaDatabase,
        private val context: Context,
        private val ioDispatcher: CoroutineDispatcher,
        private val encryptor: IdentityKeyEncryptor,
        private val keyMigrator: IdentityKeyMigrator,
        private val keyProvider: IdentityKeyProvider,
    ) {
        val activeIdentity: Flow<LocalIdentityEntity?> = localIdentityDao.getActiveIdentity()

        suspend fun getActiveIdentitySync(): LocalIdentityEntity? = localIdentityDao.getActiveIdentitySync()

        suspend fun getAllIdentities(): List<LocalIdentityEntity> = localIdentityDao.getAllIdentities()

        suspend fun getIdentity(identityHash: String): LocalIdentityEntity? = localIdentityDao.getIdentity(identityHash)

        /** Renames an identity; fails for an unknown hash. */
        suspend fun updateDisplayName(
            identityHash: String,
            displayName: String,
        ): Result<Unit> =
            runCatching {
                check(localIdentityDao.updateDisplayName(identityHash, displayName) == 1) { "Unknown identity ${identityHash.take(8)}" }
            }

        /** Deletes an identity and, through the foreign keys, its data; fails for an unknown hash. */
        suspend fun deleteIdentity(identityHash: String): Result<Unit> =
            runCatching {
                check(localIdentityDao.deleteIdentity(identityHash) == 1) { "Unknown identity ${identityHash.take(8)}" }
            }

        /**
         * Stores a new, inactive identity. A given [privateKey] is kept encrypted; without one the
         * key stays in the file at [filePath].
         */
        suspend fun createIdentity(
            identityHash: String,
            displayName: String,
            destinationHash: String,
            filePath: String,
            privateKey: ByteArray? = null,
        ): Result<LocalIdentityEntity> =
            withContext(ioDispatcher) {
                runCatching {
                    val now = System.currentTimeMillis()
                    val identity =
                        LocalIdentityEntity(
                            identityHash = identityHash,
                            displayName = displayName,
                            destinationHash = destinationHash,
                            filePath = filePath,
                            encryptedKeyData = privateKey?.let(encryptor::encrypt),
                            keyEncryptionVersion =
                                if (privateKey != null) IdentityKeyEncryptor.VERSION_DEVICE_KEY else IdentityKeyEncryptor.VERSION_PLAIN,
                            createdTimestamp = now,
                            lastUsedTimestamp = now,
                        )
                    localIdentityDao.insertIdentity(identity)
                    identity
                }
            }

        /** Stores [privateKey] for a known identity, encrypted under the device key. */
        suspend fun storeIdentityKey(
            identityHash: String,
            privateKey: ByteArray,
        ): Result<Unit> =
            runCatching {
                localIdentityDao.updateEncryptedKey(identityHash, encryptor.encrypt(privateKey), IdentityKeyEncryptor.VERSION_DEVICE_KEY)
            }

        /** Makes [identityHash] the only active identity; fails for an unknown hash and changes nothing. */
        suspend fun switchActiveIdentity(identityHash: String): Result<Unit> =
            runCatching {
                database.withTransaction {
                    localIdentityDao.deactivateAllIdentities()
                    check(localIdentityDao.activateIdentity(identityHash, System.currentTimeMillis()) == 1) {
                        "Unknown identity ${identityHash.take(8)}"
                    }
                }
            }

        /**
         * Records the identity of the single key file used before identities were kept here, when
         * no identity is stored yet, makes it active and moves its key under the device key. The
         * identity hash comes from the running network stack; without it nothing can be recorded.
         */
        suspend fun migrateDefaultIdentityIfNeeded(
            identityHash: String?,
            destinationHash: String?,
        ) {
            withContext(ioDispatcher) {
                if (localIdentityDao.getAllIdentities().isNotEmpty()) return@withContext
                val file = File(context.filesDir, DEFAULT_IDENTITY_FILE)
                val destination = destinationHash ?: identityHash?.let(LxstDestination::deliveryDestinationHashFromIdentity)
                if (!file.isFile || identityHash == null || destination == null) {
                    Log.w(TAG, "No default identity to migrate (file: ${file.isFile}, hash known: ${identityHash != null})")
                    return@withContext
                }
                createIdentity(identityHash, DEFAULT_DISPLAY_NAME, destination, file.absolutePath).getOrThrow()
                switchActiveIdentity(identityHash).getOrThrow()
                keyMigrator.migrateUnencryptedKeys()
                Log.i(TAG, "Migrated default identity ${identityHash.take(8)}")
            }
        }

        private companion object {
            const val TAG = "IdentityRepository"

            /** Where the key of the one identity lived before identities were kept in the database. */
            const val DEFAULT_IDENTITY_FILE = "reticulum/identity"
            const val DEFAULT_DISPLAY_NAME = "Anonymous Peer"
        }
    }
