/*
 * Looks up an identity row and returns its private key bytes, with every failure wrapped in a
 * Result instead of thrown.
 */
package network.columba.app.data.crypto

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.data.db.dao.LocalIdentityDao

/**
 * Hands out an identity's private key in plain form, whichever way it is stored.
 */
@Singleton
class IdentityKeyProvider
    @Inject
    constructor(
        private val context: Context,
        private val localIdentityDao: LocalIdentityDao,
        private val encryptor: IdentityKeyEncryptor,
    ) {
        suspend fun getDecryptedKey(identityHash: String): Result<ByteArray> =
            runCatching {
                val identity = checkNotNull(localIdentityDao.getIdentity(identityHash)) { "Unknown identity ${identityHash.take(8)}" }
                // The device-key copy is used first, then plain keyData, then the file; if
                // decryption throws, the Result fails and the plain copies are not tried.
                identity.encryptedKeyData?.let(encryptor::decrypt)
                    ?: identity.keyData
                    ?: checkNotNull(context.readIdentityFile(identity.filePath)) { "No key stored for identity ${identityHash.take(8)}" }
            }
    }
