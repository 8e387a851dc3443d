package network.columba.app.data.crypto

import android.content.Context
import android.util.Log
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.data.db.dao.LocalIdentityDao

/**
 * Moves identity keys that are still stored in plain form (in keyData, or only in the identity's
 * file) under the device key.
 */
@Singleton
class IdentityKeyMigrator
    @Inject
    constructor(
        private val context: Context,
        private val localIdentityDao: LocalIdentityDao,
        private val encryptor: IdentityKeyEncryptor,
    ) {
        /** Returns how many identities were migrated; one whose key cannot be read is left as it is. */
        suspend fun migrateUnencryptedKeys(): Int =
            localIdentityDao
                .getAllIdentities()
                .filter { it.keyEncryptionVersion == IdentityKeyEncryptor.VERSION_PLAIN }
                .count { identity ->
                    val key = identity.keyData ?: context.readIdentityFile(identity.filePath)
                    if (key == null) {
                        Log.w(TAG, "No key to migrate for identity ${identity.identityHash.take(8)}")
                        false
                    } else {
                        localIdentityDao.updateEncryptedKey(identity.identityHash, encryptor.encrypt(key), IdentityKeyEncryptor.VERSION_DEVICE_KEY)
                        true
                    }
                }

        private companion object {
            const val TAG = "IdentityKeyMigrator"
        }
    }

/** The identity file's bytes (a relative path is under the app's files); null when there is none. */
internal fun Context.readIdentityFile(path: String): ByteArray? {
    if (path.isEmpty()) return null
    val file = File(path).takeIf { it.isAbsolute } ?: File(filesDir, path)
    return file.takeIf { it.isFile }?.readBytes()
}
