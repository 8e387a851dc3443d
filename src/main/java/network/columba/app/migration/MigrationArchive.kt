/*
 * Reads and writes the migration bundle file, and holds the Cursor and Base64 helpers the exporter
 * maps rows with. write puts the JSON manifest first and then each attachment into a ZIP. With a
 * password, the ZIP goes through an AES-GCM stream placed after a plain header of MAGIC, salt and
 * IV. read tells the two layouts apart by that header, decrypts an encrypted file fully in memory
 * before opening the ZIP, and checks the manifest version.
 */
package network.columba.app.migration

import android.database.Cursor
import android.util.Base64
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.security.SecureRandom
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.serialization.json.Json

/**
 * The bundle file: a ZIP of [MANIFEST] and the attachment files under [ATTACHMENT_PREFIX]. With a
 * password the whole ZIP is AES-GCM encrypted under a PBKDF2 key and prefixed by [MAGIC], salt and
 * IV, so a wrong password or a changed byte fails the tag check.
 */
internal object MigrationArchive {
    /**
     * Stamped into every exported manifest. read accepts only versions 1 through this value, so
     * raising it makes apps with a lower constant reject new bundles.
     */
    const val FORMAT_VERSION = 8
    const val MANIFEST = "manifest.json"
    const val ATTACHMENT_PREFIX = "attachments/"
    private val MAGIC = "COLUMBA-MIGRATION-ENC1".toByteArray()
    /**
     * A file does not store its salt size, IV size or iteration count. Changing any of these three
     * constants makes files written before unreadable.
     */
    private const val SALT_BYTES = 16
    private const val IV_BYTES = 12
    private const val PBKDF2_ITERATIONS = 100_000

    /**
     * ignoreUnknownKeys lets the reader skip fields it does not know. encodeDefaults writes fields
     * still at their default, such as empty lists, explicitly.
     */
    val json =
        Json {
            ignoreUnknownKeys = true
            encodeDefaults = true
        }

    /** Writes [bundle] and the [files] (relative path to file) to [out]; closes [out]. */
    fun write(
        out: OutputStream,
        bundle: MigrationBundle,
        files: Map<String, File>,
        password: String?,
    ) {
        val target =
            if (password == null) {
                out
            } else {
                val salt = randomBytes(SALT_BYTES)
                val iv = randomBytes(IV_BYTES)
                // The header stays unencrypted because read needs the salt and IV to derive the
                // key. With the 22-byte MAGIC, the ciphertext starts at byte 50 (22 + 16 + 12).
                out.write(MAGIC + salt + iv)
                // GCM writes its authentication tag only when this stream is closed, which happens
                // when the ZIP stream closes. A write cut short leaves a file that fails the tag
                // check.
                CipherOutputStream(out, cipher(Cipher.ENCRYPT_MODE, password, salt, iv))
            }
        // Closing the ZIP stream also closes target and out. The manifest entry goes first, so on
        // reading the version is checked before any attachment reaches the callback.
        ZipOutputStream(target).use { zip ->
            zip.putNextEntry(ZipEntry(MANIFEST))
            zip.write(json.encodeToString(MigrationBundle.serializer(), bundle).toByteArray())
            zip.closeEntry()
            files.forEach { (path, file) ->
                zip.putNextEntry(ZipEntry(ATTACHMENT_PREFIX + path))
                file.inputStream().use { it.copyTo(zip) }
                zip.closeEntry()
            }
        }
    }

    fun isEncrypted(file: File): Boolean =
        file.inputStream().use { input -> input.readNBytes(MAGIC.size).contentEquals(MAGIC) }

    /**
     * Reads the manifest of [file] and hands each attachment to [onAttachment]. Throws
     * [WrongPasswordException] for a missing or wrong password (or a damaged encrypted file),
     * [BundleVersionException] for a version this app cannot read, and IOException for a file
     * that is no migration bundle.
     */
    fun read(
        file: File,
        password: String?,
        onAttachment: ((String, InputStream) -> Unit)? = null,
    ): MigrationBundle {
        val zipBytes: InputStream =
            if (isEncrypted(file)) {
                if (password == null) throw WrongPasswordException("Password required")
                // The whole file is read and decrypted in one doFinal, because GCM confirms the
                // tag only at the end. No ZIP byte is parsed before it is authenticated.
                val bytes = file.readBytes()
                val salt = bytes.copyOfRange(MAGIC.size, MAGIC.size + SALT_BYTES)
                val iv = bytes.copyOfRange(MAGIC.size + SALT_BYTES, MAGIC.size + SALT_BYTES + IV_BYTES)
                val start = MAGIC.size + SALT_BYTES + IV_BYTES
                try {
                    // A wrong password derives a different key, and a changed byte alters the
                    // data. Both make the tag check throw AEADBadTagException.
                    ByteArrayInputStream(cipher(Cipher.DECRYPT_MODE, password, salt, iv).doFinal(bytes, start, bytes.size - start))
                } catch (e: AEADBadTagException) {
                    throw WrongPasswordException("Wrong password", e)
                }
            } else {
                file.inputStream()
            }
        var bundle: MigrationBundle? = null
        ZipInputStream(zipBytes).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                when {
                    entry.name == MANIFEST -> {
                        val manifest = json.decodeFromString(MigrationBundle.serializer(), zip.readBytes().decodeToString())
                        // Versions below 1 are rejected as well. For example, a manifest claiming
                        // version 9 throws BundleVersionException(9) while FORMAT_VERSION is 8.
                        if (manifest.version !in 1..FORMAT_VERSION) throw BundleVersionException(manifest.version)
                        bundle = manifest
                    }
                    // The callback gets the ZIP stream itself, positioned at the entry's data,
                    // with the prefix removed from the name. It must read the stream but not close
                    // it, since closing it closes the whole archive.
                    entry.name.startsWith(ATTACHMENT_PREFIX) && onAttachment != null ->
                        onAttachment(entry.name.removePrefix(ATTACHMENT_PREFIX), zip)
                }
            }
        }
        return bundle ?: throw IOException("Not a Columba migration bundle")
    }

    /**
     * Derives a 256-bit key from the password and salt with PBKDF2-HMAC-SHA256, then sets up
     * AES-GCM with a 128-bit tag. Each call pays the full iteration cost again.
     */
    private fun cipher(
        mode: Int,
        password: String,
        salt: ByteArray,
        iv: ByteArray,
    ): Cipher {
        val keyBytes =
            SecretKeyFactory
                .getInstance("PBKDF2WithHmacSHA256")
                .generateSecret(PBEKeySpec(password.toCharArray(), salt, PBKDF2_ITERATIONS, 256))
                .encoded
        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(keyBytes, "AES"), GCMParameterSpec(128, iv))
        }
    }

    private fun randomBytes(size: Int) = ByteArray(size).also(SecureRandom()::nextBytes)
}

/** The bundle's format version is newer than this app's, or older than any it can read. */
class BundleVersionException(
    val version: Int,
) : Exception("Unsupported migration bundle version $version")

internal fun ByteArray.toBase64(): String = Base64.encodeToString(this, Base64.NO_WRAP)

internal fun String.fromBase64(): ByteArray = Base64.decode(this, Base64.NO_WRAP)

/**
 * These helpers look columns up by name and throw IllegalArgumentException when a column is
 * missing. The OrNull forms return null for SQL NULL instead of reading the value.
 */
internal fun Cursor.string(column: String): String = getString(getColumnIndexOrThrow(column))

internal fun Cursor.stringOrNull(column: String): String? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getString(it) }

internal fun Cursor.long(column: String): Long = getLong(getColumnIndexOrThrow(column))

internal fun Cursor.longOrNull(column: String): Long? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getLong(it) }

internal fun Cursor.int(column: String): Int = getInt(getColumnIndexOrThrow(column))

internal fun Cursor.intOrNull(column: String): Int? = getColumnIndexOrThrow(column).let { if (isNull(it)) null else getInt(it) }

/**
 * Any non-zero integer counts as true: 1 gives true, 0 gives false.
 */
internal fun Cursor.bool(column: String): Boolean = int(column) != 0

/**
 * Turns a BLOB column into Base64 text, so binary values fit into the JSON manifest.
 */
internal fun Cursor.base64OrNull(column: String): String? =
    getColumnIndexOrThrow(column).let { if (isNull(it)) null else getBlob(it).toBase64() }
