package network.columba.app.data.crypto

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Encrypts identity private keys with an AES-GCM key that the Android keystore keeps on this
 * device, so a copied database alone does not reveal them. Output: 12-byte IV, then ciphertext
 * and tag.
 */
@Singleton
class IdentityKeyEncryptor
    @Inject
    constructor() {
        fun encrypt(keyData: ByteArray): ByteArray {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, deviceKey())
            return cipher.iv + cipher.doFinal(keyData)
        }

        /** Throws a GeneralSecurityException when the data was not encrypted with this device's key. */
        fun decrypt(encrypted: ByteArray): ByteArray {
            require(encrypted.size > IV_BYTES) { "Encrypted key too short" }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, deviceKey(), GCMParameterSpec(TAG_BITS, encrypted, 0, IV_BYTES))
            return cipher.doFinal(encrypted, IV_BYTES, encrypted.size - IV_BYTES)
        }

        @Synchronized
        private fun deviceKey(): SecretKey {
            val keyStore = KeyStore.getInstance(KEYSTORE).apply { load(null) }
            (keyStore.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
            val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE)
            generator.init(
                KeyGenParameterSpec
                    .Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .setKeySize(256)
                    .build(),
            )
            return generator.generateKey()
        }

        companion object {
            /** keyEncryptionVersion of a key stored in plain keyData (or only in its file). */
            const val VERSION_PLAIN = 0

            /** keyEncryptionVersion of a key in encryptedKeyData under the device key. */
            const val VERSION_DEVICE_KEY = 1

            private const val KEYSTORE = "AndroidKeyStore"
            private const val KEY_ALIAS = "columba_identity_keys"
            private const val TRANSFORMATION = "AES/GCM/NoPadding"
            private const val IV_BYTES = 12
            private const val TAG_BITS = 128
        }
    }
