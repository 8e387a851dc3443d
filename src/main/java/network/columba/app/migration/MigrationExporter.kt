/*
 * Gathers the app's data into one MigrationBundle and writes it through MigrationArchive.
 * exportToUri opens the chosen document and passes the stream to exportData. exportData collects
 * the bundle, writes the ZIP with any attachment files, and reports either counts or an error.
 * Collection reads each Room table with a raw SELECT * and turns each cursor row into an export
 * record with the mapper functions at the end of the file. Private keys, interfaces, settings and
 * files come from the key provider, the interface database, the settings DataStore and the app's
 * files directory. getExportPreview runs the same collection without attachments and only counts.
 */
package network.columba.app.migration

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.OutputStream
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import network.columba.app.R
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.storage.AttachmentStorageManager
import network.columba.app.repository.SettingsRepository
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.viewmodel.UiMessage

/**
 * Writes everything a new device needs into one [MigrationArchive] bundle: identities with their
 * private keys, conversations, messages, threads, contacts, announces, peer keys, interfaces,
 * custom themes, relays, call history, settings, ratchets and (optionally) attachment files.
 */
@Singleton
class MigrationExporter
    @Inject
    constructor(
        private val context: Context,
        private val database: ColumbaDatabase,
        private val interfaceDatabase: InterfaceDatabase,
        private val settingsRepository: SettingsRepository,
        private val keyEncryptor: IdentityKeyEncryptor,
        private val keyProvider: IdentityKeyProvider,
    ) {
        /** Counts of what an export would hold now ("Data to export"). */
        suspend fun getExportPreview(): Result<MigrationPreview> = runCatching { collectBundle(includeAttachments = false).toPreview() }

        /** Exports to a document the user picked; the stream is opened through the content resolver. */
        suspend fun exportToUri(
            uri: Uri,
            password: String?,
            includeAttachments: Boolean,
        ): ExportResult {
            // runCatching turns an exception from the resolver into null. Both a throw and a null
            // stream therefore end in the open-file error without calling exportData.
            val output =
                withContext(Dispatchers.IO) { runCatching { context.contentResolver.openOutputStream(uri) }.getOrNull() }
                    ?: return ExportResult.Error(UiMessage.Text(R.string.migration_could_not_open_export_file))
            return exportData(output, password, includeAttachments)
        }

        /** Writes the bundle to [output] (closed afterwards); encrypted when [password] is given. */
        suspend fun exportData(
            output: OutputStream,
            password: String?,
            includeAttachments: Boolean,
        ): ExportResult =
            try {
                // The bundle is collected before anything is written. If collection fails, the
                // catch below still closes output, with nothing written to it.
                val bundle = collectBundle(includeAttachments)
                withContext(Dispatchers.IO) {
                    // write closes output itself when it finishes. The attachment map is built
                    // from the bundle's own refs, so it is empty unless attachments were included.
                    MigrationArchive.write(output, bundle, attachmentFiles(bundle), password)
                }
                // Counts come from the collected lists. Threads, preferences, propagation nodes,
                // ratchets and attachments are not reported.
                ExportResult.Success(
                    identityCount = bundle.identities.size,
                    messageCount = bundle.messages.size,
                    contactCount = bundle.contacts.size,
                    announceCount = bundle.announces.size,
                    peerIdentityCount = bundle.peerIdentities.size,
                    interfaceCount = bundle.interfaces.size,
                    customThemeCount = bundle.customThemes.size,
                    callHistoryCount = bundle.callHistory.size,
                )
            } catch (e: Exception) {
                Log.e(TAG, "Export failed", e)
                // On failure the stream may still be open. Closing is attempted and any error from
                // it is swallowed, so the original exception is the one reported.
                output.runCatching { close() }
                ExportResult.Error(UiMessage.Text(R.string.migration_export_failed), e)
            }

        // Identities are read first and their keys are looked up one by one. The remaining tables
        // are then read on the IO dispatcher. With includeAttachments false, as getExportPreview
        // passes it, attachments is empty and the preview's attachmentCount is 0.
        private suspend fun collectBundle(includeAttachments: Boolean): MigrationBundle {
            // The keys leave this device's keystore here; the bundle password protects them. An
            // identity whose key can't be read is of no use elsewhere and stays behind.
            val identities =
                rows("local_identities", ::identity).mapNotNull { identity ->
                    keyProvider
                        .getDecryptedKey(identity.identityHash)
                        .onFailure { Log.w(TAG, "Identity ${identity.identityHash.take(8)} has no readable key; not exported", it) }
                        .getOrNull()
                        ?.let { identity.copy(privateKey = it.toBase64()) }
                }
            return withContext(Dispatchers.IO) {
                MigrationBundle(
                    version = MigrationArchive.FORMAT_VERSION,
                    exportedAt = System.currentTimeMillis(),
                    identities = identities,
                    conversations = rows("conversations", ::conversation),
                    messages = rows("messages", ::message),
                    contacts = rows("contacts", ::contact),
                    announces = rows("announces", ::announce),
                    peerIdentities = rows("peer_identities") { PeerIdentityExport(it.string("peerHash"), it.base64OrNull("publicKey")!!, it.long("lastSeenTimestamp")) },
                    interfaces =
                        interfaceDatabase.interfaceDao().getAllInterfaces().first().map {
                            // Interfaces come from the separate interface database. first() takes
                            // the current list from its flow, so rows added later are not
                            // included.
                            InterfaceExport(it.name, it.type, it.enabled, it.configJson, it.displayOrder)
                        },
                    customThemes = rows("custom_themes", ::customTheme),
                    preferences = preferences(),
                    propagationNodes = rows("preferred_propagation_nodes", ::propagationNode),
                    attachments = if (includeAttachments) attachments() else emptyList(),
                    ratchets = ratchets(),
                    callHistory = rows("call_history", ::callHistory),
                    callHistoryDeletions =
                        rows("call_history_deletions") {
                            CallHistoryDeletionExport(it.string("callAttemptId"), it.string("localIdentityHash"), it.long("deletedAt"))
                        },
                    threads = rows("threads", ::thread),
                )
            }
        }

        // Maps each row of the table, in cursor order, into a list. use closes the cursor even
        // when map throws. The table name is spliced into the SQL text as is, and the callers here
        // pass only fixed table names.
        private suspend fun <T> rows(
            table: String,
            map: (Cursor) -> T,
        ): List<T> =
            withContext(Dispatchers.IO) {
                database.query("SELECT * FROM $table", null).use { cursor ->
                    buildList { while (cursor.moveToNext()) add(map(cursor)) }
                }
            }

        // Takes the current DataStore snapshot and turns each value into a name, a type tag and a
        // string. A set is joined with the ASCII unit separator between its elements in iteration
        // order. Types without a branch, such as Double, return null and are left out of the
        // bundle.
        private suspend fun preferences(): List<PreferenceEntry> =
            settingsRepository.dataStore.data.first().asMap().mapNotNull { (key, value) ->
                when (value) {
                    is Set<*> -> PreferenceEntry(key.name, "string_set", value.joinToString("\u001F"))
                    is String -> PreferenceEntry(key.name, "string", value)
                    is Int -> PreferenceEntry(key.name, "int", value.toString())
                    is Long -> PreferenceEntry(key.name, "long", value.toString())
                    is Boolean -> PreferenceEntry(key.name, "boolean", value.toString())
                    is Float -> PreferenceEntry(key.name, "float", value.toString())
                    else -> null
                }
            }

        /** Files under attachments/<messageId>/, one per stored field. */
        private fun attachments(): List<AttachmentRef> =
            File(context.filesDir, AttachmentStorageManager.ATTACHMENTS_DIR).listFiles().orEmpty().filter { it.isDirectory }.flatMap { dir ->
                dir.listFiles().orEmpty().filter { it.isFile }.map { file ->
                    AttachmentRef(dir.name, file.name, "${dir.name}/${file.name}", file.length())
                }
            }

        private fun attachmentFiles(bundle: MigrationBundle): Map<String, File> {
            val root = File(context.filesDir, AttachmentStorageManager.ATTACHMENTS_DIR)
            return bundle.attachments.associate { it.relativePath to File(root, it.relativePath) }
        }

        /** Every file in a "ratchets" directory of the network stack's storage; type is that directory's path. */
        private fun ratchets(): List<RatchetRef> {
            // Every directory named ratchets anywhere under the network storage directory counts,
            // at any depth. For example, <storage>/x/ratchets/f yields type x/ratchets and name f.
            // Each file is read whole and carried as Base64.
            val storage = File(context.filesDir, InterfaceConfigManager.STORAGE_DIR)
            return storage.walkTopDown().filter { it.isDirectory && it.name == RATCHETS_DIR }.toList().flatMap { dir ->
                dir.listFiles().orEmpty().filter { it.isFile }.map { file ->
                    RatchetRef(dir.relativeTo(storage).path, file.name, file.readBytes().toBase64())
                }
            }
        }

        companion object {
            private const val TAG = "MigrationExporter"
            internal const val RATCHETS_DIR = "ratchets"
        }
    }

/**
 * privateKey starts empty. collectBundle fills it from the key provider and drops any identity it
 * cannot fill.
 */
private fun identity(c: Cursor) =
    IdentityExport(
        identityHash = c.string("identityHash"),
        displayName = c.string("displayName"),
        destinationHash = c.string("destinationHash"),
        filePath = c.string("filePath"),
        privateKey = "",
        createdTimestamp = c.long("createdTimestamp"),
        lastUsedTimestamp = c.long("lastUsedTimestamp"),
        isActive = c.bool("isActive"),
        iconName = c.stringOrNull("iconName"),
        iconForegroundColor = c.stringOrNull("iconForegroundColor"),
        iconBackgroundColor = c.stringOrNull("iconBackgroundColor"),
    )

/**
 * peerPublicKey is a nullable BLOB, carried as Base64.
 */
private fun conversation(c: Cursor) =
    ConversationExport(
        peerHash = c.string("peerHash"),
        identityHash = c.string("identityHash"),
        peerName = c.string("peerName"),
        peerPublicKey = c.base64OrNull("peerPublicKey"),
        lastMessage = c.string("lastMessage"),
        lastMessageTimestamp = c.long("lastMessageTimestamp"),
        unreadCount = c.int("unreadCount"),
        lastSeenTimestamp = c.long("lastSeenTimestamp"),
    )

/**
 * receivedSnr is read inline as a nullable float. signatureStatus stays the stored string, which
 * by SignatureStatus's own rule is a constant name.
 */
private fun message(c: Cursor) =
    MessageExport(
        id = c.string("id"),
        conversationHash = c.string("conversationHash"),
        identityHash = c.string("identityHash"),
        content = c.string("content"),
        timestamp = c.long("timestamp"),
        isFromMe = c.bool("isFromMe"),
        status = c.string("status"),
        isRead = c.bool("isRead"),
        fieldsJson = c.stringOrNull("fieldsJson"),
        reactionsJson = c.stringOrNull("reactionsJson"),
        deliveryMethod = c.stringOrNull("deliveryMethod"),
        errorMessage = c.stringOrNull("errorMessage"),
        replyToMessageId = c.stringOrNull("replyToMessageId"),
        receivedHopCount = c.intOrNull("receivedHopCount"),
        receivedInterface = c.stringOrNull("receivedInterface"),
        receivedRssi = c.intOrNull("receivedRssi"),
        receivedSnr = c.getColumnIndexOrThrow("receivedSnr").let { if (c.isNull(it)) null else c.getFloat(it) },
        receivedAt = c.longOrNull("receivedAt"),
        sentInterface = c.stringOrNull("sentInterface"),
        signatureStatus = c.stringOrNull("signatureStatus"),
        threadId = c.base64OrNull("threadId"),
    )

/**
 * Boolean columns go through bool, so any non-zero value exports as true.
 */
private fun contact(c: Cursor) =
    ContactExport(
        destinationHash = c.string("destinationHash"),
        identityHash = c.string("identityHash"),
        publicKey = c.base64OrNull("publicKey"),
        customNickname = c.stringOrNull("customNickname"),
        notes = c.stringOrNull("notes"),
        tags = c.stringOrNull("tags"),
        addedTimestamp = c.long("addedTimestamp"),
        addedVia = c.string("addedVia"),
        lastInteractionTimestamp = c.long("lastInteractionTimestamp"),
        isPinned = c.bool("isPinned"),
        status = c.string("status"),
        isMyRelay = c.bool("isMyRelay"),
    )

/**
 * publicKey must be non-null in every announce row. A NULL throws at the !! and fails the whole
 * export, which exportData reports as an error.
 */
private fun announce(c: Cursor) =
    AnnounceExport(
        destinationHash = c.string("destinationHash"),
        peerName = c.string("peerName"),
        publicKey = c.base64OrNull("publicKey")!!,
        appData = c.base64OrNull("appData"),
        hops = c.int("hops"),
        lastSeenTimestamp = c.long("lastSeenTimestamp"),
        nodeType = c.string("nodeType"),
        receivingInterface = c.stringOrNull("receivingInterface"),
        receivingInterfaceType = c.stringOrNull("receivingInterfaceType"),
        aspect = c.stringOrNull("aspect"),
        isFavorite = c.bool("isFavorite"),
        favoritedTimestamp = c.longOrNull("favoritedTimestamp"),
        stampCost = c.intOrNull("stampCost"),
        stampCostFlexibility = c.intOrNull("stampCostFlexibility"),
        peeringCost = c.intOrNull("peeringCost"),
        propagationTransferLimitKb = c.intOrNull("propagationTransferLimitKb"),
        computedIdentityHash = c.stringOrNull("computedIdentityHash"),
    )

/** Columns of custom_themes that are not colours. */
internal val THEME_FIELDS = setOf("id", "name", "description", "createdTimestamp", "modifiedTimestamp", "baseTheme")

/**
 * Every column not named in THEME_FIELDS is read as an int colour; for example, a column named
 * primary becomes colors["primary"]. Any new non-colour column must therefore be added to
 * THEME_FIELDS. id is in that set, so theme ids are not exported.
 */
private fun customTheme(c: Cursor) =
    CustomThemeExport(
        name = c.string("name"),
        description = c.string("description"),
        createdTimestamp = c.long("createdTimestamp"),
        modifiedTimestamp = c.long("modifiedTimestamp"),
        baseTheme = c.stringOrNull("baseTheme"),
        colors = c.columnNames.filter { it !in THEME_FIELDS }.associateWith { c.int(it) },
    )

/**
 * publicKey is read as text, unlike the Base64-encoded keys of contacts and announces.
 */
private fun propagationNode(c: Cursor) =
    PropagationNodeExport(
        destinationHash = c.string("destinationHash"),
        priority = c.int("priority"),
        networkRestriction = c.string("networkRestriction"),
        enabled = c.bool("enabled"),
        displayName = c.stringOrNull("displayName"),
        publicKey = c.stringOrNull("publicKey"),
    )

/**
 * Each nullable column exports as null when it holds SQL NULL. inferredEnding is an integer column
 * read as a boolean.
 */
private fun callHistory(c: Cursor) =
    CallHistoryExport(
        callAttemptId = c.string("callAttemptId"),
        localIdentityHash = c.string("localIdentityHash"),
        remoteIdentityHash = c.string("remoteIdentityHash"),
        direction = c.string("direction"),
        peerDisplayNameSnapshot = c.stringOrNull("peerDisplayNameSnapshot"),
        codecProfileCode = c.intOrNull("codecProfileCode"),
        attemptedAt = c.long("attemptedAt"),
        ringingAt = c.longOrNull("ringingAt"),
        connectedAt = c.longOrNull("connectedAt"),
        endedAt = c.longOrNull("endedAt"),
        outcome = c.stringOrNull("outcome"),
        inferredEnding = c.bool("inferredEnding"),
        failureReason = c.stringOrNull("failureReason"),
        serviceInstanceId = c.string("serviceInstanceId"),
    )

/**
 * threadId is a BLOB that every row must have, exported as Base64. MessageExport encodes a
 * message's threadId the same way, so both refer to a thread by the same text.
 */
private fun thread(c: Cursor) =
    ThreadExport(
        threadId = c.base64OrNull("threadId")!!,
        conversationHash = c.string("conversationHash"),
        identityHash = c.string("identityHash"),
        rootMessageId = c.stringOrNull("rootMessageId"),
        title = c.stringOrNull("title"),
        createdAt = c.long("createdAt"),
        lastActivityAt = c.long("lastActivityAt"),
        archivedAt = c.longOrNull("archivedAt"),
    )
