/*
 * Declares the Room database over twenty-two entity tables at schema version 14 and exposes
 * nineteen DAO getters through which the rest of the app reads and writes them. Callers hold one
 * database instance and obtain each DAO from it, so every DAO runs its statements against that
 * same database. Some tables have no getter of their own and are reached through a neighbouring
 * DAO. For example, announce interface sightings are written and read through AnnounceDao.
 */
package network.columba.app.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.BlockedPeerDao
import network.columba.app.data.db.dao.CallHistoryDao
import network.columba.app.data.db.dao.CallHistoryDeletionDao
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.ConversationDao
import network.columba.app.data.db.dao.CustomThemeDao
import network.columba.app.data.db.dao.DraftDao
import network.columba.app.data.db.dao.InterfaceFirstSeenDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.PeerActivityDao
import network.columba.app.data.db.dao.PeerIconDao
import network.columba.app.data.db.dao.PeerIdentityDao
import network.columba.app.data.db.dao.PendingDeliveryStatusDao
import network.columba.app.data.db.dao.PreferredPropagationNodeDao
import network.columba.app.data.db.dao.ReceivedLocationDao
import network.columba.app.data.db.dao.RmspServerDao
import network.columba.app.data.db.dao.ThreadDao
import network.columba.app.data.db.entity.AnnounceEntity
import network.columba.app.data.db.entity.AnnounceInterfaceSightingEntity
import network.columba.app.data.db.entity.BlockedPeerEntity
import network.columba.app.data.db.entity.CallHistoryDeletionEntity
import network.columba.app.data.db.entity.CallHistoryEntity
import network.columba.app.data.db.entity.ContactEntity
import network.columba.app.data.db.entity.ConversationEntity
import network.columba.app.data.db.entity.CustomThemeEntity
import network.columba.app.data.db.entity.DraftEntity
import network.columba.app.data.db.entity.InterfaceFirstSeenEntity
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.db.entity.MessageEntity
import network.columba.app.data.db.entity.PeerActivityEntity
import network.columba.app.data.db.entity.PeerActivityEventEntity
import network.columba.app.data.db.entity.PeerIconEntity
import network.columba.app.data.db.entity.PeerIdentityEntity
import network.columba.app.data.db.entity.PendingDeliveryStatusEntity
import network.columba.app.data.db.entity.PreferredPropagationNodeEntity
import network.columba.app.data.db.entity.ReceivedLocationEntity
import network.columba.app.data.db.entity.RmspServerEntity
import network.columba.app.data.db.entity.SignatureEvidenceChunkEntity
import network.columba.app.data.db.entity.ThreadEntity

/**
 * The app's main database: identities, conversations, messages, announces, contacts and the rest.
 * Room builds [ColumbaDatabase_Impl], which holds the version 14 schema.
 */
@Database(
    entities = [
        ConversationEntity::class,
        MessageEntity::class,
        SignatureEvidenceChunkEntity::class,
        AnnounceEntity::class,
        AnnounceInterfaceSightingEntity::class,
        PeerIdentityEntity::class,
        PeerIconEntity::class,
        ContactEntity::class,
        CustomThemeEntity::class,
        LocalIdentityEntity::class,
        ReceivedLocationEntity::class,
        RmspServerEntity::class,
        CallHistoryEntity::class,
        CallHistoryDeletionEntity::class,
        DraftEntity::class,
        BlockedPeerEntity::class,
        InterfaceFirstSeenEntity::class,
        PeerActivityEntity::class,
        PeerActivityEventEntity::class,
        PendingDeliveryStatusEntity::class,
        PreferredPropagationNodeEntity::class,
        ThreadEntity::class,
    ],
    version = 14,
)
/**
 * Room compares this entity list and version with the stored schema when the database opens.
 * Adding, removing or altering an entity therefore needs the version raised along with it. The
 * concrete subclass named above supplies every abstract getter below.
 */
abstract class ColumbaDatabase : RoomDatabase() {
    abstract fun conversationDao(): ConversationDao

    abstract fun messageDao(): MessageDao

    /**
     * Both announces and their per-interface sightings go through this DAO. That includes the
     * transactional upserts that write the announce row ahead of the sighting that refers to it.
     */
    abstract fun announceDao(): AnnounceDao

    abstract fun peerIdentityDao(): PeerIdentityDao

    abstract fun peerActivityDao(): PeerActivityDao

    abstract fun peerIconDao(): PeerIconDao

    abstract fun contactDao(): ContactDao

    abstract fun customThemeDao(): CustomThemeDao

    abstract fun localIdentityDao(): LocalIdentityDao

    abstract fun receivedLocationDao(): ReceivedLocationDao

    abstract fun rmspServerDao(): RmspServerDao

    abstract fun draftDao(): DraftDao

    /**
     * Block checks and deletes match a row by its peer identity hash, or by its peer hash where
     * the identity hash is null.
     */
    abstract fun blockedPeerDao(): BlockedPeerDao

    abstract fun interfaceFirstSeenDao(): InterfaceFirstSeenDao

    /**
     * The history query in this DAO leaves out every call that has a row in
     * call_history_deletions. That table is reached separately through callHistoryDeletionDao.
     */
    abstract fun callHistoryDao(): CallHistoryDao

    abstract fun callHistoryDeletionDao(): CallHistoryDeletionDao

    abstract fun pendingDeliveryStatusDao(): PendingDeliveryStatusDao

    abstract fun preferredPropagationNodeDao(): PreferredPropagationNodeDao

    abstract fun threadDao(): ThreadDao
}
