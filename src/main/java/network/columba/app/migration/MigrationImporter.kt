/*
 * Restores a migration bundle into this device's databases, files and settings, counting only what
 * is newly added. previewFromUri copies a picked document to a fixed cache file and passes it to
 * preview, which reads only the manifest. importData reads the same file again, in this order: it
 * writes attachments as they stream, inserts database rows in one transaction through insertRows,
 * adds interfaces, restores preferences and ratchet files, then starts the propagation node
 * manager. Each row goes through insertRow with CONFLICT_IGNORE, so existing rows are kept. Each
 * values() extension maps one export record to its table's columns, turning Base64 text into
 * blobs.
 */
package network.columba.app.migration

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.database.entity.InterfaceEntity
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.storage.AttachmentStorageManager
import network.columba.app.repository.SettingsRepository
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.PropagationNodeManager

/**
 * Restores a [MigrationExporter] bundle. Rows that already exist stay as they are (an identity
 * present here is skipped); imported keys are stored under this device's keystore key, and the
 * relay is chosen again from the restored settings.
 */
@Singleton
class MigrationImporter
    @Inject
    constructor(
        private val context: Context,
        private val database: ColumbaDatabase,
        private val interfaceDatabase: InterfaceDatabase,
        private val settingsRepository: SettingsRepository,
        private val propagationNodeManager: PropagationNodeManager,
        private val keyEncryptor: IdentityKeyEncryptor,
    ) {
        /** Copies the picked document to the cache and reads its preview. */
        suspend fun previewFromUri(
            uri: Uri,
            password: String?,
        ): Result<PreviewWithData> =
            withContext(Dispatchers.IO) {
                // A stream that cannot be opened or a failed copy becomes a failed Result.
                // mapCatching runs preview only on success and rethrows its failure through
                // getOrThrow, so the caller gets one flat Result.
                runCatching {
                    // The cache name is fixed, so each pick overwrites the previous copy. The
                    // returned PreviewWithData carries this file for a later importData call.
                    val file = File(context.cacheDir, IMPORT_FILE)
                    // openInputStream may return null. checkNotNull turns that into an
                    // IllegalStateException naming the Uri, which runCatching catches.
                    checkNotNull(context.contentResolver.openInputStream(uri)) { "Cannot open $uri" }.use { input ->
                        file.outputStream().use { input.copyTo(it) }
                    }
                    file
                }
            }.mapCatching { preview(it, password).getOrThrow() }

        /** Reads only the manifest; fails with WrongPasswordException, BundleVersionException or IOException. */
        suspend fun preview(
            file: File,
            password: String?,
        ): Result<PreviewWithData> =
            withContext(Dispatchers.IO) {
                // No entry handler is given, so nothing is written to disk. Any read or password
                // error ends up in the Result.
                runCatching { PreviewWithData(MigrationArchive.read(file, password).toPreview(), file) }
            }

        // Needs no password, so a caller can learn whether preview and importData will need one.
        fun isEncrypted(file: File): Boolean = MigrationArchive.isEncrypted(file)

        /** Imports [file]; the result counts what was newly added. [onProgress] goes from 0 to 1. */
        suspend fun importData(
            file: File,
            password: String?,
            onProgress: (Float) -> Unit = {},
        ): Result<MigrationPreview> =
            runCatching {
                val attachmentRoot = File(context.filesDir, AttachmentStorageManager.ATTACHMENTS_DIR)
                val bundle =
                    withContext(Dispatchers.IO) {
                        // The handler receives each attachment's stored path and stream. The path
                        // is resolved against attachmentRoot and compared by canonical path:
                        // "../x" resolves outside the root and is skipped. The appended separator
                        // stops a sibling such as "attachments2/x" from passing the prefix test.
                        MigrationArchive.read(file, password) { path, input ->
                            val target = File(attachmentRoot, path)
                            // A path leaving the attachment directory is not written.
                            if (target.canonicalPath.startsWith(attachmentRoot.canonicalPath + File.separator)) {
                                // Creates any nested folders of the path. The output stream
                                // truncates a file already at that path.
                                target.parentFile?.mkdirs()
                                target.outputStream().use { input.copyTo(it) }
                            }
                        }
                    }
                // Progress moves in fixed steps: 0.2 after reading, 0.7 after the rows, 1 at the
                // end, with nothing in between.
                onProgress(0.2f)
                // All row inserts commit together or not at all. Interfaces, preferences and
                // ratchets that follow are outside this transaction, so if they throw, the rows
                // are already committed.
                val imported = withContext(Dispatchers.IO) { database.runInTransaction<MigrationPreview> { insertRows(bundle) } }
                onProgress(0.7f)
                // Interfaces go to a separate database and are not checked through insertRow. The
                // preview therefore reports the bundle's interface count rather than a count of
                // added ones.
                bundle.interfaces.forEach {
                    interfaceDatabase.interfaceDao().insertInterface(
                        InterfaceEntity(name = it.name, type = it.type, enabled = it.enabled, configJson = it.configJson, displayOrder = it.displayOrder),
                    )
                }
                settingsRepository.importAllPreferences(bundle.preferences)
                withContext(Dispatchers.IO) { restoreRatchets(bundle.ratchets) }
                // Runs after the preferences are restored, so the manager starts from the imported
                // settings.
                propagationNodeManager.start()
                onProgress(1f)
                Log.i(TAG, "Imported bundle v${bundle.version}: $imported")
                // The result holds counts of rows that insertRow actually added.
                imported
            }

        /** Inserts the rows (parents first, for the foreign keys); the result counts the added ones. */
        private fun insertRows(bundle: MigrationBundle): MigrationPreview {
            val db = database.openHelper.writableDatabase
            // Checked once, before any insert. It decides whether an imported active identity may
            // stay active.
            val hasActive = db.query("SELECT 1 FROM local_identities WHERE isActive = 1").use { it.count > 0 }
            // An identity stays active only if the bundle marks it active and the device has none.
            // For example, with local identity A active and bundle identity B active, B is
            // inserted inactive. filter keeps only identities actually inserted, so identityNames
            // skips ones already present.
            val identities = bundle.identities.filter { db.insertRow("local_identities", identityValues(it, activate = it.isActive && !hasActive)) }
            val conversations = bundle.conversations.count { db.insertRow("conversations", it.values()) }
            // Threads follow conversations and precede messages, in parent-first order. Their
            // count is not reported.
            bundle.threads.forEach { db.insertRow("threads", it.values()) }
            val messages = bundle.messages.count { db.insertRow("messages", it.values()) }
            val contacts = bundle.contacts.count { db.insertRow("contacts", it.values()) }
            val announces = bundle.announces.count { db.insertRow("announces", it.values()) }
            // Peer identities, preferred propagation nodes and call deletions are inserted but not
            // counted in the result.
            bundle.peerIdentities.forEach { db.insertRow("peer_identities", it.values()) }
            val themes = bundle.customThemes.count { db.insertRow("custom_themes", it.values()) }
            bundle.propagationNodes.forEach { db.insertRow("preferred_propagation_nodes", it.values()) }
            val calls = bundle.callHistory.count { db.insertRow("call_history", it.values()) }
            bundle.callHistoryDeletions.forEach { db.insertRow("call_history_deletions", it.values()) }
            // interfaceCount and attachmentCount are bundle sizes. The other counts are rows newly
            // added.
            return MigrationPreview(
                version = bundle.version,
                exportedAt = bundle.exportedAt,
                identityNames = identities.map { it.displayName },
                conversationCount = conversations,
                messageCount = messages,
                contactCount = contacts,
                announceCount = announces,
                interfaceCount = bundle.interfaces.size,
                customThemeCount = themes,
                callHistoryCount = calls,
                attachmentCount = bundle.attachments.size,
            )
        }

        // Builds a local_identities row. isActive comes from the caller, not from the export.
        private fun identityValues(
            identity: IdentityExport,
            activate: Boolean,
        ) = ContentValues().apply {
            put("identityHash", identity.identityHash)
            put("displayName", identity.displayName)
            put("destinationHash", identity.destinationHash)
            put("filePath", identity.filePath)
            // The exported key is Base64 text. It is decoded and encrypted again with this
            // device's key.
            put("encryptedKeyData", keyEncryptor.encrypt(identity.privateKey.fromBase64()))
            // Marks the row as device-key encrypted, matching the encrypt call above.
            put("keyEncryptionVersion", IdentityKeyEncryptor.VERSION_DEVICE_KEY)
            put("createdTimestamp", identity.createdTimestamp)
            put("lastUsedTimestamp", identity.lastUsedTimestamp)
            put("isActive", activate)
            put("iconName", identity.iconName)
            put("iconForegroundColor", identity.iconForegroundColor)
            put("iconBackgroundColor", identity.iconBackgroundColor)
        }

        // Writes each ratchet to storage/type/filename with the same canonical-path check as
        // attachments. A type of "../x" is skipped. An existing file is kept rather than
        // overwritten.
        private fun restoreRatchets(ratchets: List<RatchetRef>) {
            val storage = File(context.filesDir, InterfaceConfigManager.STORAGE_DIR)
            ratchets.forEach { ratchet ->
                val target = File(File(storage, ratchet.type), ratchet.filename)
                if (target.canonicalPath.startsWith(storage.canonicalPath + File.separator) && !target.exists()) {
                    target.parentFile?.mkdirs()
                    target.writeBytes(ratchet.data.fromBase64())
                }
            }
        }

        companion object {
            private const val TAG = "MigrationImporter"
            /**
             * Fixed name of the cached copy used by previewFromUri.
             */
            private const val IMPORT_FILE = "migration_import.columba"
        }
    }

/** Inserts unless a row with the same key exists; true when the row was added. */
private fun SupportSQLiteDatabase.insertRow(
    table: String,
    values: ContentValues,
): Boolean = insert(table, SQLiteDatabase.CONFLICT_IGNORE, values) != -1L

/**
 * A null peerPublicKey stays null in the row; otherwise the Base64 text is stored as bytes.
 */
private fun ConversationExport.values() =
    ContentValues().apply {
        put("peerHash", peerHash)
        put("identityHash", identityHash)
        put("peerName", peerName)
        put("peerPublicKey", peerPublicKey?.fromBase64())
        put("lastMessage", lastMessage)
        put("lastMessageTimestamp", lastMessageTimestamp)
        put("unreadCount", unreadCount)
        put("lastSeenTimestamp", lastSeenTimestamp)
    }

/**
 * threadId is required here and stored as a blob decoded from Base64.
 */
private fun ThreadExport.values() =
    ContentValues().apply {
        put("threadId", threadId.fromBase64())
        put("conversationHash", conversationHash)
        put("identityHash", identityHash)
        put("rootMessageId", rootMessageId)
        put("title", title)
        put("createdAt", createdAt)
        put("lastActivityAt", lastActivityAt)
        put("archivedAt", archivedAt)
    }

/**
 * Keeps the exported id, so a message already present is skipped by insertRow.
 */
private fun MessageExport.values() =
    ContentValues().apply {
        put("id", id)
        put("conversationHash", conversationHash)
        put("identityHash", identityHash)
        put("content", content)
        put("timestamp", timestamp)
        put("isFromMe", isFromMe)
        put("status", status)
        put("isRead", isRead)
        put("fieldsJson", fieldsJson)
        put("reactionsJson", reactionsJson)
        put("deliveryMethod", deliveryMethod)
        put("errorMessage", errorMessage)
        put("replyToMessageId", replyToMessageId)
        put("receivedHopCount", receivedHopCount)
        put("receivedInterface", receivedInterface)
        put("receivedRssi", receivedRssi)
        put("receivedSnr", receivedSnr)
        put("receivedAt", receivedAt)
        put("sentInterface", sentInterface)
        put("signatureStatus", signatureStatus)
        // Imported history must not raise notifications again.
        put("notificationHandled", true)
        // Optional link to a thread inserted just before; null leaves the message outside any
        // thread.
        put("threadId", threadId?.fromBase64())
    }

private fun ContactExport.values() =
    ContentValues().apply {
        put("destinationHash", destinationHash)
        put("identityHash", identityHash)
        put("publicKey", publicKey?.fromBase64())
        put("customNickname", customNickname)
        put("notes", notes)
        put("tags", tags)
        put("addedTimestamp", addedTimestamp)
        put("addedVia", addedVia)
        put("lastInteractionTimestamp", lastInteractionTimestamp)
        put("isPinned", isPinned)
        put("status", status)
        put("isMyRelay", isMyRelay)
    }

/**
 * publicKey is required and decoded; appData is optional.
 */
private fun AnnounceExport.values() =
    ContentValues().apply {
        put("destinationHash", destinationHash)
        put("peerName", peerName)
        put("publicKey", publicKey.fromBase64())
        put("appData", appData?.fromBase64())
        put("hops", hops)
        put("lastSeenTimestamp", lastSeenTimestamp)
        put("nodeType", nodeType)
        put("receivingInterface", receivingInterface)
        put("receivingInterfaceType", receivingInterfaceType)
        put("aspect", aspect)
        put("isFavorite", isFavorite)
        put("favoritedTimestamp", favoritedTimestamp)
        put("stampCost", stampCost)
        put("stampCostFlexibility", stampCostFlexibility)
        put("peeringCost", peeringCost)
        put("propagationTransferLimitKb", propagationTransferLimitKb)
        put("computedIdentityHash", computedIdentityHash)
    }

/**
 * The peer's public key is decoded from Base64 into a blob.
 */
private fun PeerIdentityExport.values() =
    ContentValues().apply {
        put("peerHash", peerHash)
        put("publicKey", publicKey.fromBase64())
        put("lastSeenTimestamp", lastSeenTimestamp)
    }

/**
 * Row for custom_themes.
 */
private fun CustomThemeExport.values() =
    ContentValues().apply {
        put("name", name)
        put("description", description)
        put("createdTimestamp", createdTimestamp)
        put("modifiedTimestamp", modifiedTimestamp)
        put("baseTheme", baseTheme)
        // Each key of colors is used as a column name as it stands.
        colors.forEach { (column, color) -> put(column, color) }
    }

/**
 * publicKey is put as exported, without Base64 decoding.
 */
private fun PropagationNodeExport.values() =
    ContentValues().apply {
        put("destinationHash", destinationHash)
        put("priority", priority)
        put("networkRestriction", networkRestriction)
        put("enabled", enabled)
        put("displayName", displayName)
        put("publicKey", publicKey)
    }

/**
 * Keeps callAttemptId, so a call already recorded is skipped.
 */
private fun CallHistoryExport.values() =
    ContentValues().apply {
        put("callAttemptId", callAttemptId)
        put("localIdentityHash", localIdentityHash)
        put("remoteIdentityHash", remoteIdentityHash)
        put("direction", direction)
        put("peerDisplayNameSnapshot", peerDisplayNameSnapshot)
        put("codecProfileCode", codecProfileCode)
        put("attemptedAt", attemptedAt)
        put("ringingAt", ringingAt)
        put("connectedAt", connectedAt)
        put("endedAt", endedAt)
        put("outcome", outcome)
        put("inferredEnding", inferredEnding)
        put("failureReason", failureReason)
        put("serviceInstanceId", serviceInstanceId)
    }

/**
 * Deletion records are restored next to call history rows.
 */
private fun CallHistoryDeletionExport.values() =
    ContentValues().apply {
        put("callAttemptId", callAttemptId)
        put("localIdentityHash", localIdentityHash)
        put("deletedAt", deletedAt)
    }
