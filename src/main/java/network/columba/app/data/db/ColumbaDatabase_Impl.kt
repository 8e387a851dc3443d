/*
 * Implements ColumbaDatabase on Room: it describes, creates and checks the app's SQLite schema of
 * 22 tables, and it hands out one object per DAO type. When Room opens the file, the delegate from
 * createOpenDelegate builds every table on a fresh database and turns on foreign keys in onOpen.
 * onValidateSchema then compares each table on disk against the layout this class expects and
 * rejects the first one that differs. The same 22 table names are repeated in createAllTables,
 * dropAllTables, createInvalidationTracker and clearAllTables, and each also has a block in
 * onValidateSchema, so adding or renaming a table means editing all five places together. DAO
 * objects are built lazily on first request, and each is bound to this database instance.
 */
package network.columba.app.data.db

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.AnnounceDao_Impl
import network.columba.app.data.db.dao.BlockedPeerDao
import network.columba.app.data.db.dao.BlockedPeerDao_Impl
import network.columba.app.data.db.dao.CallHistoryDao
import network.columba.app.data.db.dao.CallHistoryDao_Impl
import network.columba.app.data.db.dao.CallHistoryDeletionDao
import network.columba.app.data.db.dao.CallHistoryDeletionDao_Impl
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.ContactDao_Impl
import network.columba.app.data.db.dao.ConversationDao
import network.columba.app.data.db.dao.ConversationDao_Impl
import network.columba.app.data.db.dao.CustomThemeDao
import network.columba.app.data.db.dao.CustomThemeDao_Impl
import network.columba.app.data.db.dao.DraftDao
import network.columba.app.data.db.dao.DraftDao_Impl
import network.columba.app.data.db.dao.InterfaceFirstSeenDao
import network.columba.app.data.db.dao.InterfaceFirstSeenDao_Impl
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.dao.LocalIdentityDao_Impl
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.MessageDao_Impl
import network.columba.app.data.db.dao.PeerActivityDao
import network.columba.app.data.db.dao.PeerActivityDao_Impl
import network.columba.app.data.db.dao.PeerIconDao
import network.columba.app.data.db.dao.PeerIconDao_Impl
import network.columba.app.data.db.dao.PeerIdentityDao
import network.columba.app.data.db.dao.PeerIdentityDao_Impl
import network.columba.app.data.db.dao.PendingDeliveryStatusDao
import network.columba.app.data.db.dao.PendingDeliveryStatusDao_Impl
import network.columba.app.data.db.dao.PreferredPropagationNodeDao
import network.columba.app.data.db.dao.PreferredPropagationNodeDao_Impl
import network.columba.app.data.db.dao.ReceivedLocationDao
import network.columba.app.data.db.dao.ReceivedLocationDao_Impl
import network.columba.app.data.db.dao.RmspServerDao
import network.columba.app.data.db.dao.RmspServerDao_Impl
import network.columba.app.data.db.dao.ThreadDao
import network.columba.app.data.db.dao.ThreadDao_Impl

/**
 * The suppressions cover the underscore-prefixed local names used throughout, such as
 * _columnsConversations, and the typed casts around Room's maps. They affect warnings only, not
 * what the class does at run time.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName", "LocalVariableType")
public class ColumbaDatabase_Impl : ColumbaDatabase() {
  /**
   * Each DAO field follows the same pattern. Kotlin's lazy defaults to synchronized
   * initialization, so the first call to the matching accessor builds the DAO exactly once, even
   * when two threads race. Every later call returns that same instance. The DAO receives this
   * database, so its queries and transactions run through this object's connections and
   * invalidation tracker. Nothing is built until an accessor is called, which keeps opening the
   * database free of DAO setup cost.
   */
  private val _conversationDao: Lazy<ConversationDao> = lazy {
    ConversationDao_Impl(this)
  }

  private val _messageDao: Lazy<MessageDao> = lazy {
    MessageDao_Impl(this)
  }

  private val _announceDao: Lazy<AnnounceDao> = lazy {
    AnnounceDao_Impl(this)
  }

  private val _peerIdentityDao: Lazy<PeerIdentityDao> = lazy {
    PeerIdentityDao_Impl(this)
  }

  private val _peerActivityDao: Lazy<PeerActivityDao> = lazy {
    PeerActivityDao_Impl(this)
  }

  private val _peerIconDao: Lazy<PeerIconDao> = lazy {
    PeerIconDao_Impl(this)
  }

  private val _contactDao: Lazy<ContactDao> = lazy {
    ContactDao_Impl(this)
  }

  private val _customThemeDao: Lazy<CustomThemeDao> = lazy {
    CustomThemeDao_Impl(this)
  }

  private val _localIdentityDao: Lazy<LocalIdentityDao> = lazy {
    LocalIdentityDao_Impl(this)
  }

  private val _receivedLocationDao: Lazy<ReceivedLocationDao> = lazy {
    ReceivedLocationDao_Impl(this)
  }

  private val _rmspServerDao: Lazy<RmspServerDao> = lazy {
    RmspServerDao_Impl(this)
  }

  private val _draftDao: Lazy<DraftDao> = lazy {
    DraftDao_Impl(this)
  }

  private val _blockedPeerDao: Lazy<BlockedPeerDao> = lazy {
    BlockedPeerDao_Impl(this)
  }

  private val _interfaceFirstSeenDao: Lazy<InterfaceFirstSeenDao> = lazy {
    InterfaceFirstSeenDao_Impl(this)
  }

  private val _callHistoryDao: Lazy<CallHistoryDao> = lazy {
    CallHistoryDao_Impl(this)
  }

  private val _callHistoryDeletionDao: Lazy<CallHistoryDeletionDao> = lazy {
    CallHistoryDeletionDao_Impl(this)
  }

  private val _pendingDeliveryStatusDao: Lazy<PendingDeliveryStatusDao> = lazy {
    PendingDeliveryStatusDao_Impl(this)
  }

  private val _preferredPropagationNodeDao: Lazy<PreferredPropagationNodeDao> = lazy {
    PreferredPropagationNodeDao_Impl(this)
  }

  private val _threadDao: Lazy<ThreadDao> = lazy {
    ThreadDao_Impl(this)
  }

  /**
   * Room calls this once while building the database and keeps the returned delegate. The delegate
   * bundles every schema step Room needs: creating tables on a new file, dropping them for a
   * destructive reset, the open and migrate hooks, and the layout check. Because all of it lives
   * in one anonymous object, the SQL below and the validation blocks must describe exactly the
   * same tables, columns, keys and indices.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The first argument, 14, is the schema version Room compares with the version stored in the
    // file to decide whether migrations must run. The first string is the schema identity hash
    // that createAllTables also writes into room_master_table, and Room checks the stored value
    // against it on open. The second string is a further hash Room also accepts as a match.
    // Changing the table layout without changing these values leaves Room unable to tell the
    // schema apart from the old one.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(14,
        "28a0d4a444dc30a969a1b9a4fcaac07c", "1610184c7f87fedd460b13a150fca078") {
      // Room calls this only for a file that has no schema yet, so every statement runs against an
      // empty database. The IF NOT EXISTS clauses make a statement a no-op when the table or index
      // is already there, rather than an error. Order matters less than it looks: conversations
      // refers to local_identities before that table is created further down, which SQLite
      // accepts, because a parent table is only looked up when rows are written with foreign keys
      // enabled.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The composite key (peerHash, identityHash) lets the same remote peer have a separate
        // conversation under each local identity. For example, peer a1 talking to identities X and
        // Y gives two rows, (a1, X) and (a1, Y). A second row for (a1, X) conflicts with the
        // first. ON DELETE CASCADE on identityHash means deleting identity X removes (a1, X), and
        // through the cascades declared further down, that conversation's messages, drafts and
        // threads.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `conversations` (`peerHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `peerName` TEXT NOT NULL, `peerPublicKey` BLOB, `lastMessage` TEXT NOT NULL, `lastMessageTimestamp` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `lastSeenTimestamp` INTEGER NOT NULL, PRIMARY KEY(`peerHash`, `identityHash`), FOREIGN KEY(`identityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // This single-column index lets SQLite find all conversations of one local identity
        // without scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_identityHash` ON `conversations` (`identityHash`)")
        // Because identityHash leads and lastMessageTimestamp follows, a query filtered on one
        // identity can walk its conversations already sorted by lastMessageTimestamp, so SQLite
        // skips a separate sort step.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_conversations_identityHash_lastMessageTimestamp` ON `conversations` (`identityHash`, `lastMessageTimestamp`)")
        // The key (id, identityHash) allows the same message id under two local identities but not
        // twice under one. The first foreign key ties each message to the conversation row whose
        // peerHash equals conversationHash for the same identity. With foreign keys on, inserting
        // a message before its conversation exists fails. Deleting the conversation, or the
        // identity through either foreign key, deletes the message. notificationHandled has
        // DEFAULT 1, so an insert that omits it stores 1. threadId here may be NULL, unlike in
        // drafts and threads.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `conversationHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `content` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `isFromMe` INTEGER NOT NULL, `status` TEXT NOT NULL, `isRead` INTEGER NOT NULL, `fieldsJson` TEXT, `reactionsJson` TEXT, `deliveryMethod` TEXT, `errorMessage` TEXT, `replyToMessageId` TEXT, `receivedHopCount` INTEGER, `receivedInterface` TEXT, `receivedRssi` INTEGER, `receivedSnr` REAL, `receivedAt` INTEGER, `sentInterface` TEXT, `signatureStatus` TEXT, `notificationHandled` INTEGER NOT NULL DEFAULT 1, `threadId` BLOB, PRIMARY KEY(`id`, `identityHash`), FOREIGN KEY(`conversationHash`, `identityHash`) REFERENCES `conversations`(`peerHash`, `identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`identityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // This index covers the same two columns as the conversation foreign key, so SQLite can
        // find a conversation's messages quickly, including when a cascade deletes them.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationHash_identityHash` ON `messages` (`conversationHash`, `identityHash`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_identityHash` ON `messages` (`identityHash`)")
        // This index orders messages by timestamp across all conversations and identities. It is
        // the only message index that does not start with a hash column.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_timestamp` ON `messages` (`timestamp`)")
        // With conversationHash and identityHash fixed by equality, SQLite can read this index in
        // timestamp order. A query such as WHERE conversationHash = ? AND identityHash = ? ORDER
        // BY timestamp then needs no sort.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationHash_identityHash_timestamp` ON `messages` (`conversationHash`, `identityHash`, `timestamp`)")
        // The trailing isFromMe and isRead columns let a filter on all four columns inside one
        // conversation, for example isFromMe = 0 AND isRead = 0, be answered by walking the index
        // instead of reading every message row.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationHash_identityHash_isFromMe_isRead` ON `messages` (`conversationHash`, `identityHash`, `isFromMe`, `isRead`)")
        // This index lets SQLite find the messages whose replyToMessageId equals a given id
        // without a full scan. Rows with a NULL replyToMessageId are also kept in the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_replyToMessageId` ON `messages` (`replyToMessageId`)")
        // signatureStatus leads this index, so lookups by one status value start here. Because
        // conversationHash, id and identityHash follow, SQLite can also return those three values
        // straight from the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_signatureStatus_conversationHash_id_identityHash` ON `messages` (`signatureStatus`, `conversationHash`, `id`, `identityHash`)")
        // This index starts with identityHash and then isFromMe and notificationHandled. A filter
        // on all three columns for one identity, such as isFromMe = 0 AND notificationHandled = 0,
        // can therefore be served from the index. notificationHandled is never NULL here, because
        // of its NOT NULL and DEFAULT 1.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_identityHash_isFromMe_notificationHandled` ON `messages` (`identityHash`, `isFromMe`, `notificationHandled`)")
        // Within one conversation, this index groups messages by threadId and then orders them by
        // timestamp. Messages with a NULL threadId sort together ahead of all BLOB values, since
        // SQLite orders NULL first.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_messages_conversationHash_identityHash_threadId_timestamp` ON `messages` (`conversationHash`, `identityHash`, `threadId`, `timestamp`)")
        // Evidence bytes for one message are stored across rows, one per chunkIndex, and the key
        // (messageId, identityHash, chunkIndex) forbids two rows with the same index for a
        // message. The foreign key maps (messageId, identityHash) onto messages (id,
        // identityHash), so the chunks disappear with their message. That includes the chained
        // case where deleting a local identity removes its messages first. No separate index is
        // created, because the key's own index already starts with messageId and identityHash.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `message_signature_evidence` (`messageId` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `chunkIndex` INTEGER NOT NULL, `bytes` BLOB NOT NULL, PRIMARY KEY(`messageId`, `identityHash`, `chunkIndex`), FOREIGN KEY(`messageId`, `identityHash`) REFERENCES `messages`(`id`, `identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // announces is keyed by destinationHash alone and has no foreign keys. Its rows are shared
        // by every local identity and are not removed when an identity is deleted. isFavorite is
        // NOT NULL while favoritedTimestamp may be NULL, so a row can be marked without a recorded
        // time. The cost and limit columns are all nullable INTEGERs, so an unknown value stays
        // distinct from zero.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `announces` (`destinationHash` TEXT NOT NULL, `peerName` TEXT NOT NULL, `publicKey` BLOB NOT NULL, `appData` BLOB, `hops` INTEGER NOT NULL, `lastSeenTimestamp` INTEGER NOT NULL, `nodeType` TEXT NOT NULL, `receivingInterface` TEXT, `receivingInterfaceType` TEXT, `aspect` TEXT, `isFavorite` INTEGER NOT NULL, `favoritedTimestamp` INTEGER, `stampCost` INTEGER, `stampCostFlexibility` INTEGER, `peeringCost` INTEGER, `propagationTransferLimitKb` INTEGER, `computedIdentityHash` TEXT, PRIMARY KEY(`destinationHash`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announces_lastSeenTimestamp` ON `announces` (`lastSeenTimestamp`)")
        // isFavorite leads this index, so SQLite can gather the favourite rows and read them in
        // favoritedTimestamp order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announces_isFavorite_favoritedTimestamp` ON `announces` (`isFavorite`, `favoritedTimestamp`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announces_nodeType_lastSeenTimestamp` ON `announces` (`nodeType`, `lastSeenTimestamp`)")
        // computedIdentityHash is nullable, and this index lets SQLite find the announces that
        // share one computed identity hash without scanning the whole table.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announces_computedIdentityHash` ON `announces` (`computedIdentityHash`)")
        // The key (destinationHash, interfaceType) keeps at most one sighting per destination per
        // interface type. For example, a destination heard over two interface types has two rows,
        // and hearing it again over one of those types conflicts with the existing row instead of
        // adding a third. The foreign key cascades from announces, so deleting an announce removes
        // all of its sightings. With foreign keys on, a sighting cannot be inserted before its
        // announce row exists.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `announce_interface_sightings` (`destinationHash` TEXT NOT NULL, `interfaceType` TEXT NOT NULL, `receivingInterface` TEXT, `lastSeenTimestamp` INTEGER NOT NULL, `hops` INTEGER NOT NULL, PRIMARY KEY(`destinationHash`, `interfaceType`), FOREIGN KEY(`destinationHash`) REFERENCES `announces`(`destinationHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announce_interface_sightings_destinationHash` ON `announce_interface_sightings` (`destinationHash`)")
        // interfaceType leads and lastSeenTimestamp follows, so sightings of one interface type
        // can be read in last-seen order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announce_interface_sightings_interfaceType_lastSeenTimestamp` ON `announce_interface_sightings` (`interfaceType`, `lastSeenTimestamp`)")
        // This index on lastSeenTimestamp alone covers range filters on time across all interface
        // types, such as selecting sightings older than a cutoff.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_announce_interface_sightings_lastSeenTimestamp` ON `announce_interface_sightings` (`lastSeenTimestamp`)")
        // peer_identities holds one public key per peerHash and no foreign keys, so its rows are
        // independent of local identities and conversations.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `peer_identities` (`peerHash` TEXT NOT NULL, `publicKey` BLOB NOT NULL, `lastSeenTimestamp` INTEGER NOT NULL, PRIMARY KEY(`peerHash`))")
        // peer_icons keeps one icon row per destinationHash. The colours are stored as NOT NULL
        // TEXT, so every row must carry both a foreground and a background value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `peer_icons` (`destinationHash` TEXT NOT NULL, `iconName` TEXT NOT NULL, `foregroundColor` TEXT NOT NULL, `backgroundColor` TEXT NOT NULL, `updatedTimestamp` INTEGER NOT NULL, PRIMARY KEY(`destinationHash`))")
        // Contacts are scoped per local identity by the key (destinationHash, identityHash). The
        // same destination saved under two identities is two rows, and deleting an identity
        // cascades to its contacts. publicKey may be NULL here, while announces and
        // peer_identities require it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`destinationHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `publicKey` BLOB, `customNickname` TEXT, `notes` TEXT, `tags` TEXT, `addedTimestamp` INTEGER NOT NULL, `addedVia` TEXT NOT NULL, `lastInteractionTimestamp` INTEGER NOT NULL, `isPinned` INTEGER NOT NULL, `status` TEXT NOT NULL, `isMyRelay` INTEGER NOT NULL, PRIMARY KEY(`destinationHash`, `identityHash`), FOREIGN KEY(`identityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contacts_identityHash` ON `contacts` (`identityHash`)")
        // identityHash leads and isPinned follows, so one identity's pinned or unpinned contacts
        // can be selected from the index.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_contacts_identityHash_isPinned` ON `contacts` (`identityHash`, `isPinned`)")
        // With AUTOINCREMENT, SQLite records the highest id ever used in sqlite_sequence, so a
        // deleted theme's id is never handed out again. For example, deleting id 5 when 5 is the
        // largest still makes the next insert get 6. All 51 colour and seed columns are NOT NULL
        // INTEGERs, so every slot must be filled on insert. The 24 light and 24 dark columns
        // mirror each other name for name.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `custom_themes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `createdTimestamp` INTEGER NOT NULL, `modifiedTimestamp` INTEGER NOT NULL, `baseTheme` TEXT, `seedPrimary` INTEGER NOT NULL, `seedSecondary` INTEGER NOT NULL, `seedTertiary` INTEGER NOT NULL, `lightPrimary` INTEGER NOT NULL, `lightOnPrimary` INTEGER NOT NULL, `lightPrimaryContainer` INTEGER NOT NULL, `lightOnPrimaryContainer` INTEGER NOT NULL, `lightSecondary` INTEGER NOT NULL, `lightOnSecondary` INTEGER NOT NULL, `lightSecondaryContainer` INTEGER NOT NULL, `lightOnSecondaryContainer` INTEGER NOT NULL, `lightTertiary` INTEGER NOT NULL, `lightOnTertiary` INTEGER NOT NULL, `lightTertiaryContainer` INTEGER NOT NULL, `lightOnTertiaryContainer` INTEGER NOT NULL, `lightError` INTEGER NOT NULL, `lightOnError` INTEGER NOT NULL, `lightErrorContainer` INTEGER NOT NULL, `lightOnErrorContainer` INTEGER NOT NULL, `lightBackground` INTEGER NOT NULL, `lightOnBackground` INTEGER NOT NULL, `lightSurface` INTEGER NOT NULL, `lightOnSurface` INTEGER NOT NULL, `lightSurfaceVariant` INTEGER NOT NULL, `lightOnSurfaceVariant` INTEGER NOT NULL, `lightOutline` INTEGER NOT NULL, `lightOutlineVariant` INTEGER NOT NULL, `darkPrimary` INTEGER NOT NULL, `darkOnPrimary` INTEGER NOT NULL, `darkPrimaryContainer` INTEGER NOT NULL, `darkOnPrimaryContainer` INTEGER NOT NULL, `darkSecondary` INTEGER NOT NULL, `darkOnSecondary` INTEGER NOT NULL, `darkSecondaryContainer` INTEGER NOT NULL, `darkOnSecondaryContainer` INTEGER NOT NULL, `darkTertiary` INTEGER NOT NULL, `darkOnTertiary` INTEGER NOT NULL, `darkTertiaryContainer` INTEGER NOT NULL, `darkOnTertiaryContainer` INTEGER NOT NULL, `darkError` INTEGER NOT NULL, `darkOnError` INTEGER NOT NULL, `darkErrorContainer` INTEGER NOT NULL, `darkOnErrorContainer` INTEGER NOT NULL, `darkBackground` INTEGER NOT NULL, `darkOnBackground` INTEGER NOT NULL, `darkSurface` INTEGER NOT NULL, `darkOnSurface` INTEGER NOT NULL, `darkSurfaceVariant` INTEGER NOT NULL, `darkOnSurfaceVariant` INTEGER NOT NULL, `darkOutline` INTEGER NOT NULL, `darkOutlineVariant` INTEGER NOT NULL)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_custom_themes_createdTimestamp` ON `custom_themes` (`createdTimestamp`)")
        // local_identities is the parent for the cascades on conversations, messages, contacts,
        // drafts and blocked_peers, through identityHash. It is also the parent for call_history
        // and call_history_deletions, through localIdentityHash. Deleting one row here therefore
        // clears all of that identity's data in those tables. keyData and encryptedKeyData are
        // both nullable BLOBs, while keyEncryptionVersion is always present.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `local_identities` (`identityHash` TEXT NOT NULL, `displayName` TEXT NOT NULL, `destinationHash` TEXT NOT NULL, `filePath` TEXT NOT NULL, `keyData` BLOB, `encryptedKeyData` BLOB, `keyEncryptionVersion` INTEGER NOT NULL, `passwordSalt` BLOB, `passwordVerificationHash` BLOB, `createdTimestamp` INTEGER NOT NULL, `lastUsedTimestamp` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `iconName` TEXT, `iconForegroundColor` TEXT, `iconBackgroundColor` TEXT, PRIMARY KEY(`identityHash`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_local_identities_lastUsedTimestamp` ON `local_identities` (`lastUsedTimestamp`)")
        // isActive is an INTEGER flag, and this index lets SQLite pick rows by that flag without
        // scanning every identity.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_local_identities_isActive` ON `local_identities` (`isActive`)")
        // received_locations is keyed by its own id and has no foreign keys, so rows are not tied
        // to a conversation or a local identity. expiresAt may be NULL, while timestamp and
        // receivedAt are always set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `received_locations` (`id` TEXT NOT NULL, `senderHash` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `accuracy` REAL NOT NULL, `timestamp` INTEGER NOT NULL, `expiresAt` INTEGER, `receivedAt` INTEGER NOT NULL, `approximateRadius` INTEGER NOT NULL, `appearanceJson` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_received_locations_senderHash` ON `received_locations` (`senderHash`)")
        // senderHash leads and timestamp follows, so one sender's locations can be read in time
        // order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_received_locations_senderHash_timestamp` ON `received_locations` (`senderHash`, `timestamp`)")
        // This index lets a range filter on expiresAt, such as selecting rows that expire before a
        // given time, avoid a full scan. Rows whose expiresAt is NULL sort first in it.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_received_locations_expiresAt` ON `received_locations` (`expiresAt`)")
        // rmsp_servers keeps one row per destinationHash and has no foreign keys.
        // coverageGeohashes, formats and layers are NOT NULL TEXT, so each row needs a value for
        // them, even if it is an empty one. dataSize is the only nullable column.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `rmsp_servers` (`destinationHash` TEXT NOT NULL, `serverName` TEXT NOT NULL, `publicKey` BLOB NOT NULL, `coverageGeohashes` TEXT NOT NULL, `minZoom` INTEGER NOT NULL, `maxZoom` INTEGER NOT NULL, `formats` TEXT NOT NULL, `layers` TEXT NOT NULL, `dataUpdatedTimestamp` INTEGER NOT NULL, `dataSize` INTEGER, `version` TEXT NOT NULL, `lastSeenTimestamp` INTEGER NOT NULL, `hops` INTEGER NOT NULL, PRIMARY KEY(`destinationHash`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rmsp_servers_lastSeenTimestamp` ON `rmsp_servers` (`lastSeenTimestamp`)")
        // This index orders servers by hops, so SQLite can read them from the fewest hops upward.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_rmsp_servers_hops` ON `rmsp_servers` (`hops`)")
        // Each call attempt is one row keyed by callAttemptId. Only localIdentityHash is a foreign
        // key, and it points at local_identities.identityHash, a column with a different name.
        // remoteIdentityHash is not constrained, so a call row can name any remote identity.
        // ringingAt, connectedAt, endedAt and outcome are nullable, so a row can exist before
        // those stages are known.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `call_history` (`callAttemptId` TEXT NOT NULL, `localIdentityHash` TEXT NOT NULL, `remoteIdentityHash` TEXT NOT NULL, `direction` TEXT NOT NULL, `peerDisplayNameSnapshot` TEXT, `codecProfileCode` INTEGER, `attemptedAt` INTEGER NOT NULL, `ringingAt` INTEGER, `connectedAt` INTEGER, `endedAt` INTEGER, `outcome` TEXT, `inferredEnding` INTEGER NOT NULL, `failureReason` TEXT, `serviceInstanceId` TEXT NOT NULL, PRIMARY KEY(`callAttemptId`), FOREIGN KEY(`localIdentityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // localIdentityHash leads and attemptedAt follows, so one identity's calls can be read in
        // attempt order without a sort.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_call_history_localIdentityHash_attemptedAt` ON `call_history` (`localIdentityHash`, `attemptedAt`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_call_history_remoteIdentityHash` ON `call_history` (`remoteIdentityHash`)")
        // A deletion row is keyed by callAttemptId but has no foreign key to call_history. It can
        // exist for an id that has no call row, and removing a call row leaves it in place. It
        // cascades only from local_identities.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `call_history_deletions` (`callAttemptId` TEXT NOT NULL, `localIdentityHash` TEXT NOT NULL, `deletedAt` INTEGER NOT NULL, PRIMARY KEY(`callAttemptId`), FOREIGN KEY(`localIdentityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_call_history_deletions_localIdentityHash` ON `call_history_deletions` (`localIdentityHash`)")
        // Drafts are keyed by (conversationHash, identityHash, threadId), so a conversation holds
        // one draft per thread. threadId is declared NOT NULL: SQLite otherwise lets a non-INTEGER
        // key column hold NULL in ordinary tables, which would let several NULL-thread drafts
        // coexist. Both foreign keys cascade, so removing the conversation or the identity removes
        // the draft.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `drafts` (`conversationHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `content` TEXT NOT NULL, `updatedTimestamp` INTEGER NOT NULL, `threadId` BLOB NOT NULL, PRIMARY KEY(`conversationHash`, `identityHash`, `threadId`), FOREIGN KEY(`conversationHash`, `identityHash`) REFERENCES `conversations`(`peerHash`, `identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`identityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_drafts_identityHash` ON `drafts` (`identityHash`)")
        // blocked_peers is keyed per local identity by (peerHash, identityHash) and cascades when
        // that identity is deleted. peerIdentityHash, displayName and routingAspect are optional,
        // while blockedTimestamp and isBlackholeEnabled are always set.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `blocked_peers` (`peerHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `peerIdentityHash` TEXT, `displayName` TEXT, `blockedTimestamp` INTEGER NOT NULL, `isBlackholeEnabled` INTEGER NOT NULL, `routingAspect` TEXT, PRIMARY KEY(`peerHash`, `identityHash`), FOREIGN KEY(`identityHash`) REFERENCES `local_identities`(`identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_blocked_peers_identityHash` ON `blocked_peers` (`identityHash`)")
        // interface_first_seen stores one timestamp per interfaceId. A second insert for the same
        // id conflicts with the first row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `interface_first_seen` (`interfaceId` TEXT NOT NULL, `firstSeenTimestamp` INTEGER NOT NULL, PRIMARY KEY(`interfaceId`))")
        // peer_activity holds a single row per destinationHash, with the last receive time and the
        // activity type. It has no foreign key to announces.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `peer_activity` (`destinationHash` TEXT NOT NULL, `lastReceivedAt` INTEGER NOT NULL, `activityType` TEXT NOT NULL, PRIMARY KEY(`destinationHash`))")
        // The table has only its key column, so each eventId can be stored once. A repeated insert
        // of the same id hits the primary key, which lets the table record which events were
        // already taken in.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `peer_activity_events` (`eventId` TEXT NOT NULL, PRIMARY KEY(`eventId`))")
        // Rows are keyed by (identityHash, messageHash), but neither column is a foreign key. Rows
        // here do not need a matching message or identity, and they are not removed when either is
        // deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `pending_delivery_status` (`identityHash` TEXT NOT NULL, `messageHash` TEXT NOT NULL, `status` TEXT NOT NULL, `deliveryMethod` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`identityHash`, `messageHash`))")
        // The id column increases without reuse, because of AUTOINCREMENT, while destinationHash
        // is kept unique by the index on the next line. The table therefore has two ways to name a
        // node. publicKey is TEXT here, unlike the BLOB keys in announces, contacts and
        // peer_identities. The last-failure columns are nullable and stay NULL until a value is
        // written.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `preferred_propagation_nodes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `destinationHash` TEXT NOT NULL, `priority` INTEGER NOT NULL, `networkRestriction` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `displayName` TEXT, `publicKey` TEXT, `lastFailureCode` INTEGER, `lastFailureExplanation` TEXT, `lastFailureAt` INTEGER)")
        // This is the only UNIQUE index in the schema. Inserting a second row with an existing
        // destinationHash violates it, and the row is rejected or replaced according to the
        // conflict rule of the insert.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_preferred_propagation_nodes_destinationHash` ON `preferred_propagation_nodes` (`destinationHash`)")
        // This index orders nodes by priority, so SQLite can list them by priority without a sort.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_preferred_propagation_nodes_priority` ON `preferred_propagation_nodes` (`priority`)")
        // threadId is the first column, but the key clause puts it last: (conversationHash,
        // identityHash, threadId). The key position follows the clause, not the column order. The
        // only foreign key points to conversations, so a thread goes away with its conversation,
        // and with its identity through the conversation cascade.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `threads` (`threadId` BLOB NOT NULL, `conversationHash` TEXT NOT NULL, `identityHash` TEXT NOT NULL, `rootMessageId` TEXT, `title` TEXT, `createdAt` INTEGER NOT NULL, `lastActivityAt` INTEGER NOT NULL, `archivedAt` INTEGER, PRIMARY KEY(`conversationHash`, `identityHash`, `threadId`), FOREIGN KEY(`conversationHash`, `identityHash`) REFERENCES `conversations`(`peerHash`, `identityHash`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // identityHash and conversationHash lead and lastActivityAt follows, so the threads of one
        // conversation can be read in activity order.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_threads_identityHash_conversationHash_lastActivityAt` ON `threads` (`identityHash`, `conversationHash`, `lastActivityAt`)")
        // This index lets SQLite find the thread whose rootMessageId equals a given message id.
        // rootMessageId is not a foreign key, so no cascade links it to messages.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_threads_rootMessageId` ON `threads` (`rootMessageId`)")
        // room_master_table is Room's own bookkeeping table and is not one of the 22 app tables
        // listed elsewhere in this class.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE with the fixed id 42 keeps exactly one row: running it again replaces
        // that row instead of adding another. The stored string must be the same one passed to the
        // delegate above, or Room will see a schema mismatch on the next open.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28a0d4a444dc30a969a1b9a4fcaac07c')")
      }

      // This drops the same 22 tables that createAllTables builds, in the listed order, and IF
      // EXISTS skips any table that is not present. SQLite removes a table's indices together with
      // it, so no separate DROP INDEX is needed. room_master_table is left alone here, and
      // createAllTables overwrites its single row afterwards.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `conversations`")
        connection.execSQL("DROP TABLE IF EXISTS `messages`")
        connection.execSQL("DROP TABLE IF EXISTS `message_signature_evidence`")
        connection.execSQL("DROP TABLE IF EXISTS `announces`")
        connection.execSQL("DROP TABLE IF EXISTS `announce_interface_sightings`")
        connection.execSQL("DROP TABLE IF EXISTS `peer_identities`")
        connection.execSQL("DROP TABLE IF EXISTS `peer_icons`")
        connection.execSQL("DROP TABLE IF EXISTS `contacts`")
        connection.execSQL("DROP TABLE IF EXISTS `custom_themes`")
        connection.execSQL("DROP TABLE IF EXISTS `local_identities`")
        connection.execSQL("DROP TABLE IF EXISTS `received_locations`")
        connection.execSQL("DROP TABLE IF EXISTS `rmsp_servers`")
        connection.execSQL("DROP TABLE IF EXISTS `call_history`")
        connection.execSQL("DROP TABLE IF EXISTS `call_history_deletions`")
        connection.execSQL("DROP TABLE IF EXISTS `drafts`")
        connection.execSQL("DROP TABLE IF EXISTS `blocked_peers`")
        connection.execSQL("DROP TABLE IF EXISTS `interface_first_seen`")
        connection.execSQL("DROP TABLE IF EXISTS `peer_activity`")
        connection.execSQL("DROP TABLE IF EXISTS `peer_activity_events`")
        connection.execSQL("DROP TABLE IF EXISTS `pending_delivery_status`")
        connection.execSQL("DROP TABLE IF EXISTS `preferred_propagation_nodes`")
        connection.execSQL("DROP TABLE IF EXISTS `threads`")
      }

      // Nothing runs after createAllTables, so a new database starts with every app table empty
      // and only room_master_table filled.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on every open, after creation or migration.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // This sets up Room's change tracking on this connection, using the table list from
        // createInvalidationTracker, so observers of those tables learn about writes.
        internalInitInvalidationTracker(connection)
      }

      // Before migrations run, this removes the triggers Room keeps for FTS tables, so they cannot
      // fire while tables are being altered. createInvalidationTracker declares no FTS shadow
      // tables, so there are no such triggers to remove here.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // No extra step follows a migration. Layout checking is done separately in onValidateSchema.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Each block that follows builds the expected TableInfo for one table from three parts: a
      // column map, a foreign-key set and an index set. It reads the live table with
      // TableInfo.read and compares the two with equals. The first table that differs returns a
      // failed result whose message names the table and its entity class and shows the expected
      // layout, then the one found. Room stops opening the database with that message. Tables are
      // checked in the same order as createAllTables.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        // The TableInfo.Column arguments are: name, declared type, notNull, primary key position,
        // default value and origin. Position 0 means the column is not in the key. 1 and up give
        // its place in the PRIMARY KEY clause. Here peerHash is 1 and identityHash is 2, matching
        // PRIMARY KEY(peerHash, identityHash) in the SQL. Swapping the order in that clause would
        // make this check fail.
        val _columnsConversations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsConversations.put("peerHash", TableInfo.Column("peerHash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("peerName", TableInfo.Column("peerName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("peerPublicKey", TableInfo.Column("peerPublicKey", "BLOB", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessage", TableInfo.Column("lastMessage", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastMessageTimestamp", TableInfo.Column("lastMessageTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsConversations.put("lastSeenTimestamp", TableInfo.Column("lastSeenTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The TableInfo.ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE
        // action, local columns and referenced columns. So "CASCADE", "NO ACTION" here corresponds
        // to ON DELETE CASCADE with ON UPDATE NO ACTION in the SQL.
        val _foreignKeysConversations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysConversations.add(TableInfo.ForeignKey("local_identities", "CASCADE",
            "NO ACTION", listOf("identityHash"), listOf("identityHash")))
        // The TableInfo.Index arguments are: index name, whether it is unique, the column list in
        // order, and one sort order per column. All four must agree with the CREATE INDEX
        // statement, so renaming an index in the SQL alone breaks validation.
        val _indicesConversations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesConversations.add(TableInfo.Index("index_conversations_identityHash", false,
            listOf("identityHash"), listOf("ASC")))
        _indicesConversations.add(TableInfo.Index("index_conversations_identityHash_lastMessageTimestamp",
            false, listOf("identityHash", "lastMessageTimestamp"), listOf("ASC", "ASC")))
        val _infoConversations: TableInfo = TableInfo("conversations", _columnsConversations,
            _foreignKeysConversations, _indicesConversations)
        // TableInfo.read inspects the table as it exists in the open file. A table that is not
        // there reads back with no columns, so it fails the comparison like any other mismatch.
        val _existingConversations: TableInfo = TableInfo.read(connection, "conversations")
        if (!_infoConversations.equals(_existingConversations)) {
          // trimMargin removes everything up to each leading bar, so the message reads: the table
          // name with its entity class, a line "Expected:" followed by the expected layout, a
          // blank line, and a line "Found:" followed by the layout read from disk.
          return RoomOpenDelegate.ValidationResult(false, """
              |conversations(network.columba.app.data.db.entity.ConversationEntity).
              | Expected:
              |""".trimMargin() + _infoConversations + """
              |
              | Found:
              |""".trimMargin() + _existingConversations)
        }
        // The messages block must list all 22 columns of the SQL, with id at key position 1 and
        // identityHash at 2. conversationHash is not part of the key, even though it appears in a
        // foreign key.
        val _columnsMessages: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessages.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("conversationHash", TableInfo.Column("conversationHash", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("isFromMe", TableInfo.Column("isFromMe", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("isRead", TableInfo.Column("isRead", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("fieldsJson", TableInfo.Column("fieldsJson", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("reactionsJson", TableInfo.Column("reactionsJson", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("deliveryMethod", TableInfo.Column("deliveryMethod", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("errorMessage", TableInfo.Column("errorMessage", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("replyToMessageId", TableInfo.Column("replyToMessageId", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("receivedHopCount", TableInfo.Column("receivedHopCount", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("receivedInterface", TableInfo.Column("receivedInterface", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("receivedRssi", TableInfo.Column("receivedRssi", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("receivedSnr", TableInfo.Column("receivedSnr", "REAL", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("sentInterface", TableInfo.Column("sentInterface", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessages.put("signatureStatus", TableInfo.Column("signatureStatus", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // The expected default "1" must match DEFAULT 1 in the CREATE TABLE. A migration that adds
        // notificationHandled without that default would fail here even if the column's type and
        // nullability are right.
        _columnsMessages.put("notificationHandled", TableInfo.Column("notificationHandled",
            "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY))
        // threadId here has notNull false and key position 0, while drafts and threads expect it
        // NOT NULL and inside the key.
        _columnsMessages.put("threadId", TableInfo.Column("threadId", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        // Both foreign keys are held in a set, so the order in which they are added does not
        // matter. Each must still match the SQL column for column, and in the same order.
        val _foreignKeysMessages: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMessages.add(TableInfo.ForeignKey("conversations", "CASCADE", "NO ACTION",
            listOf("conversationHash", "identityHash"), listOf("peerHash", "identityHash")))
        _foreignKeysMessages.add(TableInfo.ForeignKey("local_identities", "CASCADE", "NO ACTION",
            listOf("identityHash"), listOf("identityHash")))
        // These nine index entries match the nine CREATE INDEX statements for messages one to one.
        // Dropping or adding an index on one side only fails the comparison.
        val _indicesMessages: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMessages.add(TableInfo.Index("index_messages_conversationHash_identityHash", false,
            listOf("conversationHash", "identityHash"), listOf("ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_identityHash", false,
            listOf("identityHash"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_timestamp", false, listOf("timestamp"),
            listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_conversationHash_identityHash_timestamp",
            false, listOf("conversationHash", "identityHash", "timestamp"), listOf("ASC", "ASC",
            "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_conversationHash_identityHash_isFromMe_isRead",
            false, listOf("conversationHash", "identityHash", "isFromMe", "isRead"), listOf("ASC",
            "ASC", "ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_replyToMessageId", false,
            listOf("replyToMessageId"), listOf("ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_signatureStatus_conversationHash_id_identityHash",
            false, listOf("signatureStatus", "conversationHash", "id", "identityHash"),
            listOf("ASC", "ASC", "ASC", "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_identityHash_isFromMe_notificationHandled",
            false, listOf("identityHash", "isFromMe", "notificationHandled"), listOf("ASC", "ASC",
            "ASC")))
        _indicesMessages.add(TableInfo.Index("index_messages_conversationHash_identityHash_threadId_timestamp",
            false, listOf("conversationHash", "identityHash", "threadId", "timestamp"), listOf("ASC",
            "ASC", "ASC", "ASC")))
        val _infoMessages: TableInfo = TableInfo("messages", _columnsMessages, _foreignKeysMessages,
            _indicesMessages)
        val _existingMessages: TableInfo = TableInfo.read(connection, "messages")
        if (!_infoMessages.equals(_existingMessages)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |messages(network.columba.app.data.db.entity.MessageEntity).
              | Expected:
              |""".trimMargin() + _infoMessages + """
              |
              | Found:
              |""".trimMargin() + _existingMessages)
        }
        // The key positions 1, 2 and 3 follow PRIMARY KEY(messageId, identityHash, chunkIndex).
        // The index set stays empty because the table has no CREATE INDEX of its own: the
        // automatic index behind its primary key is not part of what TableInfo.read returns for
        // comparison.
        val _columnsMessageSignatureEvidence: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessageSignatureEvidence.put("messageId", TableInfo.Column("messageId", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageSignatureEvidence.put("identityHash", TableInfo.Column("identityHash",
            "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageSignatureEvidence.put("chunkIndex", TableInfo.Column("chunkIndex", "INTEGER",
            true, 3, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessageSignatureEvidence.put("bytes", TableInfo.Column("bytes", "BLOB", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessageSignatureEvidence: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMessageSignatureEvidence.add(TableInfo.ForeignKey("messages", "CASCADE",
            "NO ACTION", listOf("messageId", "identityHash"), listOf("id", "identityHash")))
        val _indicesMessageSignatureEvidence: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessageSignatureEvidence: TableInfo = TableInfo("message_signature_evidence",
            _columnsMessageSignatureEvidence, _foreignKeysMessageSignatureEvidence,
            _indicesMessageSignatureEvidence)
        val _existingMessageSignatureEvidence: TableInfo =
            TableInfo.read(connection, "message_signature_evidence")
        if (!_infoMessageSignatureEvidence.equals(_existingMessageSignatureEvidence)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |message_signature_evidence(network.columba.app.data.db.entity.SignatureEvidenceChunkEntity).
              | Expected:
              |""".trimMargin() + _infoMessageSignatureEvidence + """
              |
              | Found:
              |""".trimMargin() + _existingMessageSignatureEvidence)
        }
        // Every announces column is listed here, with destinationHash as its only key column at
        // position 1.
        val _columnsAnnounces: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsAnnounces.put("destinationHash", TableInfo.Column("destinationHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("peerName", TableInfo.Column("peerName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("publicKey", TableInfo.Column("publicKey", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("appData", TableInfo.Column("appData", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("hops", TableInfo.Column("hops", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("lastSeenTimestamp", TableInfo.Column("lastSeenTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("nodeType", TableInfo.Column("nodeType", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("receivingInterface", TableInfo.Column("receivingInterface", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("receivingInterfaceType",
            TableInfo.Column("receivingInterfaceType", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("aspect", TableInfo.Column("aspect", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("favoritedTimestamp", TableInfo.Column("favoritedTimestamp",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("stampCost", TableInfo.Column("stampCost", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("stampCostFlexibility", TableInfo.Column("stampCostFlexibility",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("peeringCost", TableInfo.Column("peeringCost", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("propagationTransferLimitKb",
            TableInfo.Column("propagationTransferLimitKb", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounces.put("computedIdentityHash", TableInfo.Column("computedIdentityHash",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty foreign-key set matches the SQL for announces. Adding a reference there would
        // need a matching entry here.
        val _foreignKeysAnnounces: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAnnounces: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAnnounces.add(TableInfo.Index("index_announces_lastSeenTimestamp", false,
            listOf("lastSeenTimestamp"), listOf("ASC")))
        _indicesAnnounces.add(TableInfo.Index("index_announces_isFavorite_favoritedTimestamp",
            false, listOf("isFavorite", "favoritedTimestamp"), listOf("ASC", "ASC")))
        _indicesAnnounces.add(TableInfo.Index("index_announces_nodeType_lastSeenTimestamp", false,
            listOf("nodeType", "lastSeenTimestamp"), listOf("ASC", "ASC")))
        _indicesAnnounces.add(TableInfo.Index("index_announces_computedIdentityHash", false,
            listOf("computedIdentityHash"), listOf("ASC")))
        val _infoAnnounces: TableInfo = TableInfo("announces", _columnsAnnounces, _foreignKeysAnnounces,
            _indicesAnnounces)
        val _existingAnnounces: TableInfo = TableInfo.read(connection, "announces")
        if (!_infoAnnounces.equals(_existingAnnounces)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |announces(network.columba.app.data.db.entity.AnnounceEntity).
              | Expected:
              |""".trimMargin() + _infoAnnounces + """
              |
              | Found:
              |""".trimMargin() + _existingAnnounces)
        }
        // destinationHash is key position 1 and interfaceType is 2, following PRIMARY
        // KEY(destinationHash, interfaceType).
        val _columnsAnnounceInterfaceSightings: MutableMap<String, TableInfo.Column> =
            mutableMapOf()
        _columnsAnnounceInterfaceSightings.put("destinationHash",
            TableInfo.Column("destinationHash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounceInterfaceSightings.put("interfaceType", TableInfo.Column("interfaceType",
            "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounceInterfaceSightings.put("receivingInterface",
            TableInfo.Column("receivingInterface", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounceInterfaceSightings.put("lastSeenTimestamp",
            TableInfo.Column("lastSeenTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAnnounceInterfaceSightings.put("hops", TableInfo.Column("hops", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAnnounceInterfaceSightings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysAnnounceInterfaceSightings.add(TableInfo.ForeignKey("announces", "CASCADE",
            "NO ACTION", listOf("destinationHash"), listOf("destinationHash")))
        val _indicesAnnounceInterfaceSightings: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesAnnounceInterfaceSightings.add(TableInfo.Index("index_announce_interface_sightings_destinationHash",
            false, listOf("destinationHash"), listOf("ASC")))
        _indicesAnnounceInterfaceSightings.add(TableInfo.Index("index_announce_interface_sightings_interfaceType_lastSeenTimestamp",
            false, listOf("interfaceType", "lastSeenTimestamp"), listOf("ASC", "ASC")))
        _indicesAnnounceInterfaceSightings.add(TableInfo.Index("index_announce_interface_sightings_lastSeenTimestamp",
            false, listOf("lastSeenTimestamp"), listOf("ASC")))
        val _infoAnnounceInterfaceSightings: TableInfo = TableInfo("announce_interface_sightings",
            _columnsAnnounceInterfaceSightings, _foreignKeysAnnounceInterfaceSightings,
            _indicesAnnounceInterfaceSightings)
        val _existingAnnounceInterfaceSightings: TableInfo =
            TableInfo.read(connection, "announce_interface_sightings")
        if (!_infoAnnounceInterfaceSightings.equals(_existingAnnounceInterfaceSightings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |announce_interface_sightings(network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity).
              | Expected:
              |""".trimMargin() + _infoAnnounceInterfaceSightings + """
              |
              | Found:
              |""".trimMargin() + _existingAnnounceInterfaceSightings)
        }
        // peer_identities expects three columns, with no foreign keys and no indices. Both sets
        // below are empty for that reason.
        val _columnsPeerIdentities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPeerIdentities.put("peerHash", TableInfo.Column("peerHash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIdentities.put("publicKey", TableInfo.Column("publicKey", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIdentities.put("lastSeenTimestamp", TableInfo.Column("lastSeenTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPeerIdentities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeerIdentities: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeerIdentities: TableInfo = TableInfo("peer_identities", _columnsPeerIdentities,
            _foreignKeysPeerIdentities, _indicesPeerIdentities)
        val _existingPeerIdentities: TableInfo =
            TableInfo.read(connection, "peer_identities")
        if (!_infoPeerIdentities.equals(_existingPeerIdentities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |peer_identities(network.columba.app.data.db.entity.PeerIdentityEntity).
              | Expected:
              |""".trimMargin() + _infoPeerIdentities + """
              |
              | Found:
              |""".trimMargin() + _existingPeerIdentities)
        }
        // Every peer_icons column is NOT NULL, so each entry here passes true for notNull.
        val _columnsPeerIcons: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPeerIcons.put("destinationHash", TableInfo.Column("destinationHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIcons.put("iconName", TableInfo.Column("iconName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIcons.put("foregroundColor", TableInfo.Column("foregroundColor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIcons.put("backgroundColor", TableInfo.Column("backgroundColor", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerIcons.put("updatedTimestamp", TableInfo.Column("updatedTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPeerIcons: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeerIcons: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeerIcons: TableInfo = TableInfo("peer_icons", _columnsPeerIcons,
            _foreignKeysPeerIcons, _indicesPeerIcons)
        val _existingPeerIcons: TableInfo = TableInfo.read(connection, "peer_icons")
        if (!_infoPeerIcons.equals(_existingPeerIcons)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |peer_icons(network.columba.app.data.db.entity.PeerIconEntity).
              | Expected:
              |""".trimMargin() + _infoPeerIcons + """
              |
              | Found:
              |""".trimMargin() + _existingPeerIcons)
        }
        // Contacts use the same two-column key as conversations: destinationHash at position 1,
        // identityHash at 2.
        val _columnsContacts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsContacts.put("destinationHash", TableInfo.Column("destinationHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("publicKey", TableInfo.Column("publicKey", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("customNickname", TableInfo.Column("customNickname", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("tags", TableInfo.Column("tags", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("addedTimestamp", TableInfo.Column("addedTimestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("addedVia", TableInfo.Column("addedVia", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("lastInteractionTimestamp",
            TableInfo.Column("lastInteractionTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("isPinned", TableInfo.Column("isPinned", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsContacts.put("isMyRelay", TableInfo.Column("isMyRelay", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysContacts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysContacts.add(TableInfo.ForeignKey("local_identities", "CASCADE", "NO ACTION",
            listOf("identityHash"), listOf("identityHash")))
        val _indicesContacts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesContacts.add(TableInfo.Index("index_contacts_identityHash", false,
            listOf("identityHash"), listOf("ASC")))
        _indicesContacts.add(TableInfo.Index("index_contacts_identityHash_isPinned", false,
            listOf("identityHash", "isPinned"), listOf("ASC", "ASC")))
        val _infoContacts: TableInfo = TableInfo("contacts", _columnsContacts, _foreignKeysContacts,
            _indicesContacts)
        val _existingContacts: TableInfo = TableInfo.read(connection, "contacts")
        if (!_infoContacts.equals(_existingContacts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |contacts(network.columba.app.data.db.entity.ContactEntity).
              | Expected:
              |""".trimMargin() + _infoContacts + """
              |
              | Found:
              |""".trimMargin() + _existingContacts)
        }
        // The custom_themes block lists all 57 columns: the id, five descriptive columns, three
        // seeds, 24 light colours and 24 dark colours. Any column added to the SQL needs a
        // matching entry here.
        val _columnsCustomThemes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // TableInfo.Column has no field for AUTOINCREMENT, so that keyword in the SQL is not
        // compared. Only the INTEGER type, NOT NULL and key position 1 are.
        _columnsCustomThemes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("description", TableInfo.Column("description", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("createdTimestamp", TableInfo.Column("createdTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("modifiedTimestamp", TableInfo.Column("modifiedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("baseTheme", TableInfo.Column("baseTheme", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("seedPrimary", TableInfo.Column("seedPrimary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("seedSecondary", TableInfo.Column("seedSecondary", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("seedTertiary", TableInfo.Column("seedTertiary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightPrimary", TableInfo.Column("lightPrimary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnPrimary", TableInfo.Column("lightOnPrimary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightPrimaryContainer",
            TableInfo.Column("lightPrimaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnPrimaryContainer",
            TableInfo.Column("lightOnPrimaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightSecondary", TableInfo.Column("lightSecondary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnSecondary", TableInfo.Column("lightOnSecondary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightSecondaryContainer",
            TableInfo.Column("lightSecondaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnSecondaryContainer",
            TableInfo.Column("lightOnSecondaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightTertiary", TableInfo.Column("lightTertiary", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnTertiary", TableInfo.Column("lightOnTertiary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightTertiaryContainer",
            TableInfo.Column("lightTertiaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnTertiaryContainer",
            TableInfo.Column("lightOnTertiaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightError", TableInfo.Column("lightError", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnError", TableInfo.Column("lightOnError", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightErrorContainer",
            TableInfo.Column("lightErrorContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnErrorContainer",
            TableInfo.Column("lightOnErrorContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightBackground", TableInfo.Column("lightBackground", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnBackground", TableInfo.Column("lightOnBackground",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightSurface", TableInfo.Column("lightSurface", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnSurface", TableInfo.Column("lightOnSurface", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightSurfaceVariant",
            TableInfo.Column("lightSurfaceVariant", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOnSurfaceVariant",
            TableInfo.Column("lightOnSurfaceVariant", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOutline", TableInfo.Column("lightOutline", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("lightOutlineVariant",
            TableInfo.Column("lightOutlineVariant", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkPrimary", TableInfo.Column("darkPrimary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnPrimary", TableInfo.Column("darkOnPrimary", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkPrimaryContainer",
            TableInfo.Column("darkPrimaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnPrimaryContainer",
            TableInfo.Column("darkOnPrimaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkSecondary", TableInfo.Column("darkSecondary", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnSecondary", TableInfo.Column("darkOnSecondary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkSecondaryContainer",
            TableInfo.Column("darkSecondaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnSecondaryContainer",
            TableInfo.Column("darkOnSecondaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkTertiary", TableInfo.Column("darkTertiary", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnTertiary", TableInfo.Column("darkOnTertiary", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkTertiaryContainer",
            TableInfo.Column("darkTertiaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnTertiaryContainer",
            TableInfo.Column("darkOnTertiaryContainer", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkError", TableInfo.Column("darkError", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnError", TableInfo.Column("darkOnError", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkErrorContainer", TableInfo.Column("darkErrorContainer",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnErrorContainer", TableInfo.Column("darkOnErrorContainer",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkBackground", TableInfo.Column("darkBackground", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnBackground", TableInfo.Column("darkOnBackground", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkSurface", TableInfo.Column("darkSurface", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnSurface", TableInfo.Column("darkOnSurface", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkSurfaceVariant",
            TableInfo.Column("darkSurfaceVariant", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOnSurfaceVariant",
            TableInfo.Column("darkOnSurfaceVariant", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOutline", TableInfo.Column("darkOutline", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCustomThemes.put("darkOutlineVariant", TableInfo.Column("darkOutlineVariant",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCustomThemes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCustomThemes: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCustomThemes.add(TableInfo.Index("index_custom_themes_createdTimestamp", false,
            listOf("createdTimestamp"), listOf("ASC")))
        val _infoCustomThemes: TableInfo = TableInfo("custom_themes", _columnsCustomThemes,
            _foreignKeysCustomThemes, _indicesCustomThemes)
        val _existingCustomThemes: TableInfo = TableInfo.read(connection, "custom_themes")
        if (!_infoCustomThemes.equals(_existingCustomThemes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |custom_themes(network.columba.app.data.db.entity.CustomThemeEntity).
              | Expected:
              |""".trimMargin() + _infoCustomThemes + """
              |
              | Found:
              |""".trimMargin() + _existingCustomThemes)
        }
        // In local_identities, keyData, encryptedKeyData, passwordSalt and
        // passwordVerificationHash are expected nullable, and keyEncryptionVersion is expected NOT
        // NULL.
        val _columnsLocalIdentities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLocalIdentities.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("displayName", TableInfo.Column("displayName", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("destinationHash", TableInfo.Column("destinationHash", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("keyData", TableInfo.Column("keyData", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("encryptedKeyData",
            TableInfo.Column("encryptedKeyData", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("keyEncryptionVersion",
            TableInfo.Column("keyEncryptionVersion", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("passwordSalt", TableInfo.Column("passwordSalt", "BLOB", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("passwordVerificationHash",
            TableInfo.Column("passwordVerificationHash", "BLOB", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("createdTimestamp", TableInfo.Column("createdTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("lastUsedTimestamp", TableInfo.Column("lastUsedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("iconName", TableInfo.Column("iconName", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("iconForegroundColor",
            TableInfo.Column("iconForegroundColor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLocalIdentities.put("iconBackgroundColor",
            TableInfo.Column("iconBackgroundColor", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocalIdentities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocalIdentities: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLocalIdentities.add(TableInfo.Index("index_local_identities_lastUsedTimestamp",
            false, listOf("lastUsedTimestamp"), listOf("ASC")))
        _indicesLocalIdentities.add(TableInfo.Index("index_local_identities_isActive", false,
            listOf("isActive"), listOf("ASC")))
        val _infoLocalIdentities: TableInfo = TableInfo("local_identities", _columnsLocalIdentities,
            _foreignKeysLocalIdentities, _indicesLocalIdentities)
        val _existingLocalIdentities: TableInfo = TableInfo.read(connection, "local_identities")
        if (!_infoLocalIdentities.equals(_existingLocalIdentities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |local_identities(network.columba.app.data.db.entity.LocalIdentityEntity).
              | Expected:
              |""".trimMargin() + _infoLocalIdentities + """
              |
              | Found:
              |""".trimMargin() + _existingLocalIdentities)
        }
        // received_locations expects only its own id as the key, and no foreign keys.
        val _columnsReceivedLocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsReceivedLocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("senderHash", TableInfo.Column("senderHash", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("latitude", TableInfo.Column("latitude", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("longitude", TableInfo.Column("longitude", "REAL", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("accuracy", TableInfo.Column("accuracy", "REAL", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("expiresAt", TableInfo.Column("expiresAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("receivedAt", TableInfo.Column("receivedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("approximateRadius",
            TableInfo.Column("approximateRadius", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsReceivedLocations.put("appearanceJson", TableInfo.Column("appearanceJson", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysReceivedLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesReceivedLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesReceivedLocations.add(TableInfo.Index("index_received_locations_senderHash", false,
            listOf("senderHash"), listOf("ASC")))
        _indicesReceivedLocations.add(TableInfo.Index("index_received_locations_senderHash_timestamp",
            false, listOf("senderHash", "timestamp"), listOf("ASC", "ASC")))
        _indicesReceivedLocations.add(TableInfo.Index("index_received_locations_expiresAt", false,
            listOf("expiresAt"), listOf("ASC")))
        val _infoReceivedLocations: TableInfo = TableInfo("received_locations",
            _columnsReceivedLocations, _foreignKeysReceivedLocations, _indicesReceivedLocations)
        val _existingReceivedLocations: TableInfo = TableInfo.read(connection, "received_locations")
        if (!_infoReceivedLocations.equals(_existingReceivedLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |received_locations(network.columba.app.data.db.entity.ReceivedLocationEntity).
              | Expected:
              |""".trimMargin() + _infoReceivedLocations + """
              |
              | Found:
              |""".trimMargin() + _existingReceivedLocations)
        }
        // rmsp_servers expects destinationHash as its sole key column and dataSize as its only
        // nullable column.
        val _columnsRmspServers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRmspServers.put("destinationHash", TableInfo.Column("destinationHash", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("serverName", TableInfo.Column("serverName", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("publicKey", TableInfo.Column("publicKey", "BLOB", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("coverageGeohashes", TableInfo.Column("coverageGeohashes", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("minZoom", TableInfo.Column("minZoom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("maxZoom", TableInfo.Column("maxZoom", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("formats", TableInfo.Column("formats", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("layers", TableInfo.Column("layers", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("dataUpdatedTimestamp", TableInfo.Column("dataUpdatedTimestamp",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("dataSize", TableInfo.Column("dataSize", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("version", TableInfo.Column("version", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("lastSeenTimestamp", TableInfo.Column("lastSeenTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsRmspServers.put("hops", TableInfo.Column("hops", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysRmspServers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRmspServers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRmspServers.add(TableInfo.Index("index_rmsp_servers_lastSeenTimestamp", false,
            listOf("lastSeenTimestamp"), listOf("ASC")))
        _indicesRmspServers.add(TableInfo.Index("index_rmsp_servers_hops", false, listOf("hops"),
            listOf("ASC")))
        val _infoRmspServers: TableInfo = TableInfo("rmsp_servers", _columnsRmspServers,
            _foreignKeysRmspServers, _indicesRmspServers)
        val _existingRmspServers: TableInfo = TableInfo.read(connection, "rmsp_servers")
        if (!_infoRmspServers.equals(_existingRmspServers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |rmsp_servers(network.columba.app.data.db.entity.RmspServerEntity).
              | Expected:
              |""".trimMargin() + _infoRmspServers + """
              |
              | Found:
              |""".trimMargin() + _existingRmspServers)
        }
        // callAttemptId alone is the key of call_history at position 1. The two identity columns
        // are plain NOT NULL columns outside the key.
        val _columnsCallHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallHistory.put("callAttemptId", TableInfo.Column("callAttemptId", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("localIdentityHash", TableInfo.Column("localIdentityHash", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("remoteIdentityHash", TableInfo.Column("remoteIdentityHash", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("direction", TableInfo.Column("direction", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("peerDisplayNameSnapshot",
            TableInfo.Column("peerDisplayNameSnapshot", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("codecProfileCode", TableInfo.Column("codecProfileCode", "INTEGER",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("attemptedAt", TableInfo.Column("attemptedAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("ringingAt", TableInfo.Column("ringingAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("connectedAt", TableInfo.Column("connectedAt", "INTEGER", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("endedAt", TableInfo.Column("endedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("outcome", TableInfo.Column("outcome", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("inferredEnding", TableInfo.Column("inferredEnding", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("failureReason", TableInfo.Column("failureReason", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistory.put("serviceInstanceId", TableInfo.Column("serviceInstanceId", "TEXT",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The local column localIdentityHash is paired with identityHash in local_identities. The
        // two lists line up by position, not by name.
        _foreignKeysCallHistory.add(TableInfo.ForeignKey("local_identities", "CASCADE", "NO ACTION",
            listOf("localIdentityHash"), listOf("identityHash")))
        val _indicesCallHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCallHistory.add(TableInfo.Index("index_call_history_localIdentityHash_attemptedAt",
            false, listOf("localIdentityHash", "attemptedAt"), listOf("ASC", "ASC")))
        _indicesCallHistory.add(TableInfo.Index("index_call_history_remoteIdentityHash", false,
            listOf("remoteIdentityHash"), listOf("ASC")))
        val _infoCallHistory: TableInfo = TableInfo("call_history", _columnsCallHistory,
            _foreignKeysCallHistory, _indicesCallHistory)
        val _existingCallHistory: TableInfo = TableInfo.read(connection, "call_history")
        if (!_infoCallHistory.equals(_existingCallHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |call_history(network.columba.app.data.db.entity.CallHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoCallHistory + """
              |
              | Found:
              |""".trimMargin() + _existingCallHistory)
        }
        // call_history_deletions expects three NOT NULL columns with callAttemptId as the only key
        // column.
        val _columnsCallHistoryDeletions: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCallHistoryDeletions.put("callAttemptId", TableInfo.Column("callAttemptId", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryDeletions.put("localIdentityHash",
            TableInfo.Column("localIdentityHash", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsCallHistoryDeletions.put("deletedAt", TableInfo.Column("deletedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCallHistoryDeletions: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The only reference here is to local_identities. No foreign key to call_history is
        // expected, in line with the SQL.
        _foreignKeysCallHistoryDeletions.add(TableInfo.ForeignKey("local_identities", "CASCADE",
            "NO ACTION", listOf("localIdentityHash"), listOf("identityHash")))
        val _indicesCallHistoryDeletions: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesCallHistoryDeletions.add(TableInfo.Index("index_call_history_deletions_localIdentityHash",
            false, listOf("localIdentityHash"), listOf("ASC")))
        val _infoCallHistoryDeletions: TableInfo = TableInfo("call_history_deletions",
            _columnsCallHistoryDeletions, _foreignKeysCallHistoryDeletions,
            _indicesCallHistoryDeletions)
        val _existingCallHistoryDeletions: TableInfo =
            TableInfo.read(connection, "call_history_deletions")
        if (!_infoCallHistoryDeletions.equals(_existingCallHistoryDeletions)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |call_history_deletions(network.columba.app.data.db.entity.CallHistoryDeletionEntity).
              | Expected:
              |""".trimMargin() + _infoCallHistoryDeletions + """
              |
              | Found:
              |""".trimMargin() + _existingCallHistoryDeletions)
        }
        // The draft key positions are conversationHash 1, identityHash 2 and threadId 3.
        val _columnsDrafts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsDrafts.put("conversationHash", TableInfo.Column("conversationHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsDrafts.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDrafts.put("content", TableInfo.Column("content", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsDrafts.put("updatedTimestamp", TableInfo.Column("updatedTimestamp", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // threadId is expected NOT NULL and at key position 3. This differs from messages, where
        // the same column name is nullable and outside the key.
        _columnsDrafts.put("threadId", TableInfo.Column("threadId", "BLOB", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysDrafts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysDrafts.add(TableInfo.ForeignKey("conversations", "CASCADE", "NO ACTION",
            listOf("conversationHash", "identityHash"), listOf("peerHash", "identityHash")))
        _foreignKeysDrafts.add(TableInfo.ForeignKey("local_identities", "CASCADE", "NO ACTION",
            listOf("identityHash"), listOf("identityHash")))
        val _indicesDrafts: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesDrafts.add(TableInfo.Index("index_drafts_identityHash", false,
            listOf("identityHash"), listOf("ASC")))
        val _infoDrafts: TableInfo = TableInfo("drafts", _columnsDrafts, _foreignKeysDrafts,
            _indicesDrafts)
        val _existingDrafts: TableInfo = TableInfo.read(connection, "drafts")
        if (!_infoDrafts.equals(_existingDrafts)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |drafts(network.columba.app.data.db.entity.DraftEntity).
              | Expected:
              |""".trimMargin() + _infoDrafts + """
              |
              | Found:
              |""".trimMargin() + _existingDrafts)
        }
        // blocked_peers expects the key (peerHash, identityHash) and a cascade from
        // local_identities.
        val _columnsBlockedPeers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsBlockedPeers.put("peerHash", TableInfo.Column("peerHash", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("peerIdentityHash", TableInfo.Column("peerIdentityHash", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("blockedTimestamp", TableInfo.Column("blockedTimestamp", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("isBlackholeEnabled",
            TableInfo.Column("isBlackholeEnabled", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsBlockedPeers.put("routingAspect", TableInfo.Column("routingAspect", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBlockedPeers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysBlockedPeers.add(TableInfo.ForeignKey("local_identities", "CASCADE", "NO ACTION",
            listOf("identityHash"), listOf("identityHash")))
        val _indicesBlockedPeers: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesBlockedPeers.add(TableInfo.Index("index_blocked_peers_identityHash", false,
            listOf("identityHash"), listOf("ASC")))
        val _infoBlockedPeers: TableInfo = TableInfo("blocked_peers", _columnsBlockedPeers,
            _foreignKeysBlockedPeers, _indicesBlockedPeers)
        val _existingBlockedPeers: TableInfo = TableInfo.read(connection, "blocked_peers")
        if (!_infoBlockedPeers.equals(_existingBlockedPeers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |blocked_peers(network.columba.app.data.db.entity.BlockedPeerEntity).
              | Expected:
              |""".trimMargin() + _infoBlockedPeers + """
              |
              | Found:
              |""".trimMargin() + _existingBlockedPeers)
        }
        // interface_first_seen expects two NOT NULL columns, with interfaceId as the key.
        val _columnsInterfaceFirstSeen: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsInterfaceFirstSeen.put("interfaceId", TableInfo.Column("interfaceId", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsInterfaceFirstSeen.put("firstSeenTimestamp",
            TableInfo.Column("firstSeenTimestamp", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysInterfaceFirstSeen: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesInterfaceFirstSeen: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoInterfaceFirstSeen: TableInfo = TableInfo("interface_first_seen",
            _columnsInterfaceFirstSeen, _foreignKeysInterfaceFirstSeen, _indicesInterfaceFirstSeen)
        val _existingInterfaceFirstSeen: TableInfo =
            TableInfo.read(connection, "interface_first_seen")
        if (!_infoInterfaceFirstSeen.equals(_existingInterfaceFirstSeen)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |interface_first_seen(network.columba.app.data.db.entity.InterfaceFirstSeenEntity).
              | Expected:
              |""".trimMargin() + _infoInterfaceFirstSeen + """
              |
              | Found:
              |""".trimMargin() + _existingInterfaceFirstSeen)
        }
        // peer_activity expects three NOT NULL columns with destinationHash as the key, and
        // neither foreign keys nor indices.
        val _columnsPeerActivity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPeerActivity.put("destinationHash", TableInfo.Column("destinationHash", "TEXT", true,
            1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerActivity.put("lastReceivedAt", TableInfo.Column("lastReceivedAt", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPeerActivity.put("activityType", TableInfo.Column("activityType", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPeerActivity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeerActivity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeerActivity: TableInfo = TableInfo("peer_activity", _columnsPeerActivity,
            _foreignKeysPeerActivity, _indicesPeerActivity)
        val _existingPeerActivity: TableInfo = TableInfo.read(connection, "peer_activity")
        if (!_infoPeerActivity.equals(_existingPeerActivity)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |peer_activity(network.columba.app.data.db.entity.PeerActivityEntity).
              | Expected:
              |""".trimMargin() + _infoPeerActivity + """
              |
              | Found:
              |""".trimMargin() + _existingPeerActivity)
        }
        // peer_activity_events expects a single TEXT key column and nothing else.
        val _columnsPeerActivityEvents: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPeerActivityEvents.put("eventId", TableInfo.Column("eventId", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPeerActivityEvents: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPeerActivityEvents: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPeerActivityEvents: TableInfo = TableInfo("peer_activity_events",
            _columnsPeerActivityEvents, _foreignKeysPeerActivityEvents,
            _indicesPeerActivityEvents)
        val _existingPeerActivityEvents: TableInfo =
            TableInfo.read(connection, "peer_activity_events")
        if (!_infoPeerActivityEvents.equals(_existingPeerActivityEvents)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |peer_activity_events(network.columba.app.data.db.entity.PeerActivityEventEntity).
              | Expected:
              |""".trimMargin() + _infoPeerActivityEvents + """
              |
              | Found:
              |""".trimMargin() + _existingPeerActivityEvents)
        }
        // The key positions are identityHash 1 and messageHash 2. The foreign-key set below stays
        // empty, matching the SQL.
        val _columnsPendingDeliveryStatus: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPendingDeliveryStatus.put("identityHash", TableInfo.Column("identityHash", "TEXT",
            true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingDeliveryStatus.put("messageHash", TableInfo.Column("messageHash", "TEXT",
            true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingDeliveryStatus.put("status", TableInfo.Column("status", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingDeliveryStatus.put("deliveryMethod",
            TableInfo.Column("deliveryMethod", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPendingDeliveryStatus.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPendingDeliveryStatus: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPendingDeliveryStatus: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPendingDeliveryStatus: TableInfo = TableInfo("pending_delivery_status",
            _columnsPendingDeliveryStatus, _foreignKeysPendingDeliveryStatus,
            _indicesPendingDeliveryStatus)
        val _existingPendingDeliveryStatus: TableInfo =
            TableInfo.read(connection, "pending_delivery_status")
        if (!_infoPendingDeliveryStatus.equals(_existingPendingDeliveryStatus)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |pending_delivery_status(network.columba.app.data.db.entity.PendingDeliveryStatusEntity).
              | Expected:
              |""".trimMargin() + _infoPendingDeliveryStatus + """
              |
              | Found:
              |""".trimMargin() + _existingPendingDeliveryStatus)
        }
        // preferred_propagation_nodes expects id as its INTEGER key and publicKey as TEXT, as in
        // the SQL.
        val _columnsPreferredPropagationNodes: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsPreferredPropagationNodes.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("destinationHash", TableInfo.Column("destinationHash",
            "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("priority", TableInfo.Column("priority", "INTEGER",
            true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("networkRestriction",
            TableInfo.Column("networkRestriction", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("enabled", TableInfo.Column("enabled", "INTEGER", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("displayName", TableInfo.Column("displayName", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("publicKey", TableInfo.Column("publicKey", "TEXT",
            false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("lastFailureCode",
            TableInfo.Column("lastFailureCode", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("lastFailureExplanation",
            TableInfo.Column("lastFailureExplanation", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsPreferredPropagationNodes.put("lastFailureAt", TableInfo.Column("lastFailureAt",
            "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPreferredPropagationNodes: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPreferredPropagationNodes: MutableSet<TableInfo.Index> = mutableSetOf()
        // true marks this index as unique, matching CREATE UNIQUE INDEX in the SQL. A non-unique
        // index of the same name on disk would fail the check.
        _indicesPreferredPropagationNodes.add(TableInfo.Index("index_preferred_propagation_nodes_destinationHash",
            true, listOf("destinationHash"), listOf("ASC")))
        _indicesPreferredPropagationNodes.add(TableInfo.Index("index_preferred_propagation_nodes_priority",
            false, listOf("priority"), listOf("ASC")))
        val _infoPreferredPropagationNodes: TableInfo =
            TableInfo("preferred_propagation_nodes", _columnsPreferredPropagationNodes,
            _foreignKeysPreferredPropagationNodes, _indicesPreferredPropagationNodes)
        val _existingPreferredPropagationNodes: TableInfo =
            TableInfo.read(connection, "preferred_propagation_nodes")
        if (!_infoPreferredPropagationNodes.equals(_existingPreferredPropagationNodes)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |preferred_propagation_nodes(network.columba.app.data.db.entity.PreferredPropagationNodeEntity).
              | Expected:
              |""".trimMargin() + _infoPreferredPropagationNodes + """
              |
              | Found:
              |""".trimMargin() + _existingPreferredPropagationNodes)
        }
        // threadId is added first to the map but carries key position 3. The map order does not
        // matter: the positions must match PRIMARY KEY(conversationHash, identityHash, threadId).
        val _columnsThreads: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsThreads.put("threadId", TableInfo.Column("threadId", "BLOB", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("conversationHash", TableInfo.Column("conversationHash", "TEXT", true, 1,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("identityHash", TableInfo.Column("identityHash", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("rootMessageId", TableInfo.Column("rootMessageId", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("title", TableInfo.Column("title", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("lastActivityAt", TableInfo.Column("lastActivityAt", "INTEGER", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsThreads.put("archivedAt", TableInfo.Column("archivedAt", "INTEGER", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysThreads: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The only foreign key expected for threads points to conversations.
        _foreignKeysThreads.add(TableInfo.ForeignKey("conversations", "CASCADE", "NO ACTION",
            listOf("conversationHash", "identityHash"), listOf("peerHash", "identityHash")))
        val _indicesThreads: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesThreads.add(TableInfo.Index("index_threads_identityHash_conversationHash_lastActivityAt",
            false, listOf("identityHash", "conversationHash", "lastActivityAt"), listOf("ASC",
            "ASC", "ASC")))
        _indicesThreads.add(TableInfo.Index("index_threads_rootMessageId", false,
            listOf("rootMessageId"), listOf("ASC")))
        val _infoThreads: TableInfo = TableInfo("threads", _columnsThreads, _foreignKeysThreads,
            _indicesThreads)
        val _existingThreads: TableInfo = TableInfo.read(connection, "threads")
        if (!_infoThreads.equals(_existingThreads)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |threads(network.columba.app.data.db.entity.ThreadEntity).
              | Expected:
              |""".trimMargin() + _infoThreads + """
              |
              | Found:
              |""".trimMargin() + _existingThreads)
        }
        // Reached only when all 22 tables matched. A passing result carries no message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    // The delegate is created once per call and handed to Room, which keeps it for the life of the
    // database.
    return _openDelegate
  }

  /**
   * The tracker watches writes to the listed tables and notifies observers that query them. Both
   * maps are empty, so no FTS shadow tables and no views are registered. All 22 app tables are
   * listed, and a table left out of this list would change without telling its observers.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "conversations", "messages",
        "message_signature_evidence", "announces", "announce_interface_sightings",
        "peer_identities", "peer_icons", "contacts", "custom_themes", "local_identities",
        "received_locations", "rmsp_servers", "call_history", "call_history_deletions", "drafts",
        "blocked_peers", "interface_first_seen", "peer_activity", "peer_activity_events",
        "pending_delivery_status", "preferred_propagation_nodes", "threads")
  }

  /**
   * This deletes the rows from all 22 tables and keeps their definitions. room_master_table is not
   * listed, so the stored identity hash survives. The true argument tells Room the schema has
   * foreign keys, so it defers foreign-key checks until its clearing transaction commits. That
   * lets parent tables such as conversations and local_identities be emptied before their children
   * without violating the constraints.
   */
  public override fun clearAllTables() {
    super.performClear(true, "conversations", "messages", "message_signature_evidence", "announces",
        "announce_interface_sightings", "peer_identities", "peer_icons", "contacts",
        "custom_themes", "local_identities", "received_locations", "rmsp_servers", "call_history",
        "call_history_deletions", "drafts", "blocked_peers", "interface_first_seen",
        "peer_activity", "peer_activity_events", "pending_delivery_status",
        "preferred_propagation_nodes", "threads")
  }

  /**
   * The map has one entry for each of the 19 DAO interfaces, giving the type converter classes its
   * implementation needs. Room uses it to check that those converters were supplied when the
   * database was built. A new DAO needs its own entry here as well as a lazy field and an
   * accessor.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ConversationDao::class, ConversationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessageDao::class, MessageDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AnnounceDao::class, AnnounceDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PeerIdentityDao::class, PeerIdentityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PeerActivityDao::class, PeerActivityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PeerIconDao::class, PeerIconDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ContactDao::class, ContactDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CustomThemeDao::class, CustomThemeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocalIdentityDao::class, LocalIdentityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ReceivedLocationDao::class,
        ReceivedLocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RmspServerDao::class, RmspServerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(DraftDao::class, DraftDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BlockedPeerDao::class, BlockedPeerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(InterfaceFirstSeenDao::class,
        InterfaceFirstSeenDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallHistoryDao::class, CallHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(CallHistoryDeletionDao::class,
        CallHistoryDeletionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PendingDeliveryStatusDao::class,
        PendingDeliveryStatusDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PreferredPropagationNodeDao::class,
        PreferredPropagationNodeDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ThreadDao::class, ThreadDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The set is empty, so no auto-migration spec classes are required from this database.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * This returns an empty list, so Room gets no automatic migrations from this class.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazy field's value, building the DAO on the first call and returning
   * that same instance on every later call to this database. The remaining accessors below follow
   * the same pattern, one per DAO field.
   */
  public override fun conversationDao(): ConversationDao = _conversationDao.value

  public override fun messageDao(): MessageDao = _messageDao.value

  public override fun announceDao(): AnnounceDao = _announceDao.value

  public override fun peerIdentityDao(): PeerIdentityDao = _peerIdentityDao.value

  public override fun peerActivityDao(): PeerActivityDao = _peerActivityDao.value

  public override fun peerIconDao(): PeerIconDao = _peerIconDao.value

  public override fun contactDao(): ContactDao = _contactDao.value

  public override fun customThemeDao(): CustomThemeDao = _customThemeDao.value

  public override fun localIdentityDao(): LocalIdentityDao = _localIdentityDao.value

  public override fun receivedLocationDao(): ReceivedLocationDao = _receivedLocationDao.value

  public override fun rmspServerDao(): RmspServerDao = _rmspServerDao.value

  public override fun draftDao(): DraftDao = _draftDao.value

  public override fun blockedPeerDao(): BlockedPeerDao = _blockedPeerDao.value

  public override fun interfaceFirstSeenDao(): InterfaceFirstSeenDao = _interfaceFirstSeenDao.value

  public override fun callHistoryDao(): CallHistoryDao = _callHistoryDao.value

  public override fun callHistoryDeletionDao(): CallHistoryDeletionDao = _callHistoryDeletionDao.value

  public override
      fun pendingDeliveryStatusDao(): PendingDeliveryStatusDao = _pendingDeliveryStatusDao.value

  public override
      fun preferredPropagationNodeDao(): PreferredPropagationNodeDao =
      _preferredPropagationNodeDao.value

  public override fun threadDao(): ThreadDao = _threadDao.value
}
