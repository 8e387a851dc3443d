/*
 * Checks identity creation, switching and key storage with the key encryptor, the migrator and the
 * key provider all sharing one DAO. Keys given to createIdentity are kept only in encrypted form
 * and come back in full through the provider. The second test moves a key file from app storage
 * into a new active identity, then re-encrypts a key stored as plain bytes. Results are checked
 * through the repository, the DAO and the provider.
 */
package network.columba.app.data.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyMigrator
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.runBlocking
import network.columba.app.util.LxstDestination
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IdentityRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val db = DatabaseModule.provideColumbaDatabase(context)
    private val dao = db.localIdentityDao()
    private val encryptor = IdentityKeyEncryptor().also { AndroidKeyStoreStandIn.install() }
    /**
     * The migrator, provider and repository share the DAO and encryptor, so a key written by one
     * can be decrypted by another.
     */
    private val migrator = IdentityKeyMigrator(context, dao, encryptor)
    private val keys = IdentityKeyProvider(context, dao, encryptor)
    private val repository = IdentityRepository(dao, db, context, Dispatchers.IO, encryptor, migrator, keys)
    /**
     * A 64-byte key holding the bytes 0 to 63.
     */
    private val key = ByteArray(64) { it.toByte() }

    @After
    fun close() = db.close()

    @Test
    fun identitiesAreCreatedAndSwitchedWithKeysEncrypted() = runBlocking {
        val first = repository.createIdentity("a".repeat(32), "Ann", "da", "", key).getOrThrow()
        repository.createIdentity("b".repeat(32), "Bea", "db", "", key)
        // Creating an identity whose hash is already stored fails.
        assertTrue(repository.createIdentity("a".repeat(32), "Again", "da", "").isFailure)
        // Creating identities does not make any of them active.
        assertNull(repository.getActiveIdentitySync())

        // Stored only encrypted; the provider gives the key back.
        assertNull(first.keyData)
        assertFalse(first.encryptedKeyData!!.contentEquals(key))
        assertArrayEquals(key, keys.getDecryptedKey("a".repeat(32)).getOrThrow())

        repository.switchActiveIdentity("a".repeat(32)).getOrThrow()
        // The second switch leaves only "b" active, as the DAO check below confirms.
        repository.switchActiveIdentity("b".repeat(32)).getOrThrow()
        assertEquals("Bea", repository.activeIdentity.first()?.displayName)
        // An unknown hash fails and leaves the active identity as it was.
        assertTrue(repository.switchActiveIdentity("c".repeat(32)).isFailure)
        assertEquals(listOf("Bea"), dao.getAllIdentities().filter { it.isActive }.map { it.displayName })
        // The provider also fails for a hash that was never stored.
        assertTrue(keys.getDecryptedKey("c".repeat(32)).isFailure)
    }

    @Test
    fun defaultIdentityFileAndPlainKeysMoveUnderTheDeviceKey() = runBlocking {
        // With no hash given and no key file yet, nothing is created.
        repository.migrateDefaultIdentityIfNeeded(null, null)
        assertTrue(dao.getAllIdentities().isEmpty())

        File(context.filesDir, "reticulum").mkdirs()
        // The key file written under reticulum/identity is what the next call moves into the
        // database.
        File(context.filesDir, "reticulum/identity").writeBytes(key)
        val hash = "d".repeat(32)
        repository.migrateDefaultIdentityIfNeeded(hash, null)
        val migrated = repository.getActiveIdentitySync()!!
        // The destination of the new identity is derived from its identity hash.
        assertEquals(LxstDestination.deliveryDestinationHashFromIdentity(hash), migrated.destinationHash)
        assertEquals(IdentityKeyEncryptor.VERSION_DEVICE_KEY, migrated.keyEncryptionVersion)
        assertArrayEquals(key, keys.getDecryptedKey(hash).getOrThrow())

        dao.insertIdentity(LocalIdentityEntity("plain", "P", "dp", "", keyData = key, createdTimestamp = 2, lastUsedTimestamp = 2))
        // The call returns 1, the number of keys it moved: only "plain" still held its key as
        // plain bytes.
        assertEquals(1, migrator.migrateUnencryptedKeys())
        // The plain copy is cleared, and the key is still recovered through the provider below.
        assertNull(dao.getIdentity("plain")!!.keyData)
        assertArrayEquals(key, keys.getDecryptedKey("plain").getOrThrow())
    }
}
