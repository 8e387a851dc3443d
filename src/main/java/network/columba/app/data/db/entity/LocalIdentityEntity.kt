package network.columba.app.data.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One of the user's own Reticulum identities. Its key is kept either plain in [keyData] or
 * encrypted in [encryptedKeyData] (format [keyEncryptionVersion]).
 */
@Entity(tableName = "local_identities")
data class LocalIdentityEntity(
    @PrimaryKey
    val identityHash: String,
    val displayName: String,
    /** The identity's LXMF delivery destination hash. */
    val destinationHash: String,
    val filePath: String,
    val keyData: ByteArray? = null,
    val encryptedKeyData: ByteArray? = null,
    val keyEncryptionVersion: Int = 0,
    val passwordSalt: ByteArray? = null,
    val passwordVerificationHash: ByteArray? = null,
    val createdTimestamp: Long,
    val lastUsedTimestamp: Long,
    val isActive: Boolean = false,
    val iconName: String? = null,
    val iconForegroundColor: String? = null,
    val iconBackgroundColor: String? = null,
)
