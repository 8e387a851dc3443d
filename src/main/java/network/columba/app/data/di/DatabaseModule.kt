/*
 * A Hilt module that builds one app-wide ColumbaDatabase and hands out its DAOs. The database and
 * the IO dispatcher are singletons. Each DAO provider has no scope and asks that one database for
 * its DAO, so every injected DAO works on the same database. Injecting any DAO therefore creates
 * the database first.
 */
package network.columba.app.data.di

import android.content.Context
import androidx.room.Room
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import network.columba.app.data.db.BusyRetryingOpenHelperFactory
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.dao.AnnounceDao
import network.columba.app.data.db.dao.BlockedPeerDao
import network.columba.app.data.db.dao.ContactDao
import network.columba.app.data.db.dao.ConversationDao
import network.columba.app.data.db.dao.CustomThemeDao
import network.columba.app.data.db.dao.DraftDao
import network.columba.app.data.db.dao.LocalIdentityDao
import network.columba.app.data.db.dao.MessageDao
import network.columba.app.data.db.dao.PeerActivityDao
import network.columba.app.data.db.dao.PeerIconDao
import network.columba.app.data.db.dao.PeerIdentityDao
import network.columba.app.data.db.dao.PreferredPropagationNodeDao
import network.columba.app.data.db.dao.ReceivedLocationDao
import network.columba.app.data.db.dao.ThreadDao

/**
 * Provides the [ColumbaDatabase] and its DAOs.
 */
@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    /**
     * The file name Room opens under the app's database directory; changing it opens a new empty
     * database and leaves the old file in place.
     */
    const val DATABASE_NAME = "columba_database"

    /**
     * The UI process and the service process open the same file, so every connection retries on
     * SQLITE_BUSY (BusyRetryingOpenHelperFactory) and each process hears of the other's writes
     * (multi-instance invalidation).
     */
    @Provides
    @Singleton
    fun provideColumbaDatabase(
        @ApplicationContext context: Context,
    ): ColumbaDatabase =
        Room
            .databaseBuilder(context, ColumbaDatabase::class.java, DATABASE_NAME)
            .openHelperFactory(BusyRetryingOpenHelperFactory(FrameworkSQLiteOpenHelperFactory()))
            .enableMultiInstanceInvalidation()
            .build()

    /**
     * Given wherever a CoroutineDispatcher is requested without a qualifier, so Dagger accepts
     * only one such unqualified binding.
     */
    @Provides
    @Singleton
    fun provideIODispatcher(): CoroutineDispatcher = Dispatchers.IO

    /**
     * With no scope, Dagger calls these providers at each injection point; what they share is the
     * one singleton database.
     */
    @Provides
    fun provideConversationDao(database: ColumbaDatabase): ConversationDao = database.conversationDao()

    @Provides
    fun provideMessageDao(database: ColumbaDatabase): MessageDao = database.messageDao()

    @Provides
    fun provideAnnounceDao(database: ColumbaDatabase): AnnounceDao = database.announceDao()

    @Provides
    fun providePeerIdentityDao(database: ColumbaDatabase): PeerIdentityDao = database.peerIdentityDao()

    @Provides
    fun providePeerActivityDao(database: ColumbaDatabase): PeerActivityDao = database.peerActivityDao()

    @Provides
    fun providePeerIconDao(database: ColumbaDatabase): PeerIconDao = database.peerIconDao()

    @Provides
    fun provideContactDao(database: ColumbaDatabase): ContactDao = database.contactDao()

    @Provides
    fun provideCustomThemeDao(database: ColumbaDatabase): CustomThemeDao = database.customThemeDao()

    @Provides
    fun provideLocalIdentityDao(database: ColumbaDatabase): LocalIdentityDao = database.localIdentityDao()

    @Provides
    fun provideReceivedLocationDao(database: ColumbaDatabase): ReceivedLocationDao = database.receivedLocationDao()

    @Provides
    fun provideDraftDao(database: ColumbaDatabase): DraftDao = database.draftDao()

    @Provides
    fun provideBlockedPeerDao(database: ColumbaDatabase): BlockedPeerDao = database.blockedPeerDao()

    @Provides
    fun providePreferredPropagationNodeDao(database: ColumbaDatabase): PreferredPropagationNodeDao =
        database.preferredPropagationNodeDao()

    @Provides
    fun provideThreadDao(database: ColumbaDatabase): ThreadDao = database.threadDao()
}
