/*
 * Round-trips a migration bundle: MigrationExporter writes identities, conversations, messages,
 * interfaces, settings and attachments from one AppFixture into a password-protected stream, and
 * MigrationImporter reads that file into a second fixture. Between the two, the source's databases
 * and attachments folder are deleted, so anything the target holds afterwards came from the
 * bundle. The second test checks that a wrong or missing password, one altered byte, a zip without
 * a manifest and a manifest with a higher version are each refused with a particular exception
 * type.
 */
package network.columba.app.migration

import android.app.Application
import java.io.File
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import network.columba.app.AppFixture
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.database.entity.InterfaceEntity
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.di.InterfaceDatabaseModule
import network.columba.app.runBlocking
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MigrationTest {
    /**
     * Runs in the constructor, before bobKey and before any test builds an AppFixture or
     * IdentityKeyEncryptor, so the key store is installed before anything in a test touches keys.
     */
    init {
        AndroidKeyStoreStandIn.install()
    }

    /**
     * The 64 bytes 0, 1, ..., 63 are compared byte for byte with the key the target decrypts after
     * import.
     */
    private val bobKey = ByteArray(64) { it.toByte() }

    /**
     * A new exporter and importer are built for each call, each with its own IdentityKeyEncryptor;
     * the exporter takes the fixture's keyProvider and the importer takes its propagation instead.
     */
    private fun AppFixture.exporter() = MigrationExporter(context, db, interfaceDb, settings, IdentityKeyEncryptor(), keyProvider)

    private fun AppFixture.importer() = MigrationImporter(context, db, interfaceDb, settings, propagation, IdentityKeyEncryptor())

    @Test
    fun exportThenImportIntoAFreshDatabaseRestoresTheData() = runBlocking {
        val source = AppFixture()
        val bob = "b0".repeat(16)
        source.db.localIdentityDao().insertIdentity(
            LocalIdentityEntity(bob, "Bob", "d0".repeat(16), "", keyData = bobKey, createdTimestamp = 2, lastUsedTimestamp = 2),
        )
        source.db.conversationDao().insertConversation(ConversationEntity("ee".repeat(16), bob, "Eve", null, "hi", 5, 1, 5))
        source.db.messageDao().insertMessage(MessageEntity("m1", "ee".repeat(16), bob, "hi", 5, isFromMe = false, status = "delivered"))
        source.interfaceDb.interfaceDao().insertInterface(InterfaceEntity(name = "Home TCP", type = "TCPClient", configJson = "{}"))
        source.settings.saveNotificationsEnabled(false)
        // The file sits under the id of message m1, and includeAttachments = true carries it into
        // the bundle.
        File(source.context.filesDir, "attachments/m1/6").apply { parentFile!!.mkdirs() }.writeText("image")
        val bundle = File(source.context.cacheDir, "export.columba")

        val exported = source.exporter().exportData(bundle.outputStream(), "pw", includeAttachments = true)

        // Ann has no readable key and stays behind.
        assertEquals(1, (exported as ExportResult.Success).identityCount)
        assertEquals(1, exported.messageCount)
        source.close()
        // Deleting both databases by name means the next AppFixture starts with empty ones instead
        // of reopening the source's files.
        source.context.deleteDatabase(DatabaseModule.DATABASE_NAME)
        source.context.deleteDatabase(InterfaceDatabaseModule.DATABASE_NAME)
        File(source.context.filesDir, "attachments").deleteRecursively()

        val target = AppFixture()
        // preview only reads the bundle, and only Bob is listed, matching the single exported
        // identity.
        val preview = target.importer().preview(bundle, "pw").getOrThrow().preview
        assertEquals(listOf("Bob"), preview.identityNames)
        val imported = target.importer().importData(bundle, "pw").getOrThrow()

        assertEquals(1, imported.messageCount)
        // The target's keyProvider returns the same bytes, so the key was stored again under the
        // target and can be decrypted there.
        assertArrayEquals(bobKey, target.keyProvider.getDecryptedKey(bob).getOrThrow())
        // Ann was active already, so Bob does not take over.
        assertFalse(target.db.localIdentityDao().getIdentity(bob)!!.isActive)
        // peerName is read with a raw SQL query on Dispatchers.IO rather than through a DAO.
        assertEquals("Eve", withContext(Dispatchers.IO) { target.db.query("SELECT peerName FROM conversations", null).use { it.moveToFirst(); it.getString(0) } })
        assertTrue(target.interfaceDb.interfaceDao().getAllInterfaces().first().any { it.name == "Home TCP" })
        assertFalse(target.settings.notificationsEnabledFlow.first())
        assertEquals("image", File(target.context.filesDir, "attachments/m1/6").readText())
        target.close()
    }

    @Test
    fun damagedOrForeignBundlesAreRefused() = runBlocking {
        val app = AppFixture()
        val importer = app.importer()
        val bundle = File(app.context.cacheDir, "export.columba")
        app.exporter().exportData(bundle.outputStream(), "pw", includeAttachments = false)

        // A wrong password and no password at all are both reported as WrongPasswordException.
        assertTrue(importer.preview(bundle, "wrong").exceptionOrNull() is WrongPasswordException)
        assertTrue(importer.preview(bundle, null).exceptionOrNull() is WrongPasswordException)
        // A copy with one byte near the end changed is refused with the same exception as a wrong
        // password, so import does not go on with altered content.
        val damaged = File(app.context.cacheDir, "damaged").apply { writeBytes(bundle.readBytes().also { it[it.size - 20] = (it[it.size - 20] + 1).toByte() }) }
        assertTrue(importer.importData(damaged, "pw").exceptionOrNull() is WrongPasswordException)

        val foreign = File(app.context.cacheDir, "foreign.zip")
        // A valid zip whose only entry is readme.txt has no MigrationArchive.MANIFEST and fails as
        // an IOException.
        ZipOutputStream(foreign.outputStream()).use { it.putNextEntry(ZipEntry("readme.txt")); it.write(1) }
        assertTrue(importer.preview(foreign, null).exceptionOrNull() is IOException)
        val newer = File(app.context.cacheDir, "newer.zip")
        // The manifest is readable and complete but declares version 99, so the importer refuses
        // it with BundleVersionException and the exception carries that number.
        ZipOutputStream(newer.outputStream()).use {
            it.putNextEntry(ZipEntry(MigrationArchive.MANIFEST))
            it.write("""{"version":99,"exportedAt":1,"identities":[],"conversations":[],"messages":[],"contacts":[]}""".toByteArray())
        }
        assertEquals(99, (importer.importData(newer, null).exceptionOrNull() as BundleVersionException).version)
        app.close()
    }
}
