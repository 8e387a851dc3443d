/*
 * Hilt bindings that live as long as the application: the Room database of network interfaces with
 * its DAO, one shared coroutine scope, a UTC clock, the IO and Default dispatchers, and a
 * hand-built InterfaceConfigManager. The database's creation callback seeds the first interface
 * row by launching on that shared scope. It reaches the database through a Provider, so the
 * database binding depends on the scope binding below it. The dispatcher bindings are unscoped,
 * but each call hands out the same shared Dispatchers object.
 */
package network.columba.app.di

import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.service.AutoAnnounceManager
import network.columba.app.service.IdentityResolutionManager
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.service.MessageCollector
import network.columba.app.service.PropagationNodeManager
import network.columba.app.service.manager.InterfaceTransportObserver
import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import java.time.Clock
import javax.inject.Provider
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.database.dao.InterfaceDao
import network.columba.app.data.database.entity.InterfaceEntity
import org.json.JSONObject

/**
 * Provides the [InterfaceDatabase], its DAO, the application-wide coroutine scope, the clock and
 * the dispatchers.
 */
@Module
@InstallIn(SingletonComponent::class)
object InterfaceDatabaseModule {
    /**
     * Room uses this as the database's file name. Changing it makes the app open a new, empty
     * file, which onCreate then seeds again, while the old file is left untouched.
     */
    const val DATABASE_NAME = "interface_database"

    /**
     * A new database starts with one enabled Auto interface, so a fresh install finds peers on the
     * local network. The row is written through [database] on [applicationScope] once creation is
     * done, since the database cannot be used from inside its own creation callback.
     */
    @Provides
    @Singleton
    fun provideInterfaceDatabase(
        @ApplicationContext context: Context,
        @ApplicationScope applicationScope: CoroutineScope,
        database: Provider<InterfaceDatabase>,
    ): InterfaceDatabase =
        Room
            .databaseBuilder(context, InterfaceDatabase::class.java, DATABASE_NAME)
            .addCallback(
                object : RoomDatabase.Callback() {
                    // Room calls this only when the database file is first created, not on later
                    // opens. A user who removes the Auto interface therefore does not get it back
                    // on restart.
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        // The insert runs asynchronously on Dispatchers.Default. Because the scope
                        // has a SupervisorJob, an insert that fails does not cancel the other
                        // coroutines running on it.
                        applicationScope.launch {
                            // Provider.get() is resolved inside the coroutine, so building the
                            // database never needs an instance of itself.
                            database.get().interfaceDao().insertInterface(defaultAutoInterface())
                        }
                    }
                },
            ).build()

    @Provides
    fun provideInterfaceDao(database: InterfaceDatabase): InterfaceDao = database.interfaceDao()

    /**
     * One scope for work that outlives screens. Nothing in this module cancels it, so its
     * coroutines run until the process ends.
     */
    @Provides
    @Singleton
    @ApplicationScope
    fun provideApplicationScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Consumers that take a Clock read the current instant from the system clock in UTC,
     * independent of the device's time zone.
     */
    @Provides
    @Singleton
    fun provideClock(): Clock = Clock.systemUTC()

    @Provides
    @IoDispatcher
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @DefaultDispatcher
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

    @Provides
    @Singleton
    fun provideInterfaceConfigManager(
        @ApplicationContext context: Context,
        rnsCore: RnsCore,
        rnsTransportAdmin: RnsTransportAdmin,
        interfaceRepository: InterfaceRepository,
        identityRepository: IdentityRepository,
        identityKeyProvider: IdentityKeyProvider,
        conversationRepository: ConversationRepository,
        messageCollector: MessageCollector,
        database: ColumbaDatabase,
        settingsRepository: SettingsRepository,
        autoAnnounceManager: AutoAnnounceManager,
        identityResolutionManager: IdentityResolutionManager,
        propagationNodeManager: PropagationNodeManager,
        transportObserver: InterfaceTransportObserver,
        @ApplicationScope applicationScope: CoroutineScope,
    ): InterfaceConfigManager =
        InterfaceConfigManager(
            context = context,
            rnsCore = rnsCore,
            rnsTransportAdmin = rnsTransportAdmin,
            interfaceRepository = interfaceRepository,
            identityRepository = identityRepository,
            identityKeyProvider = identityKeyProvider,
            conversationRepository = conversationRepository,
            messageCollector = messageCollector,
            database = database,
            settingsRepository = settingsRepository,
            autoAnnounceManager = autoAnnounceManager,
            identityResolutionManager = identityResolutionManager,
            propagationNodeManager = propagationNodeManager,
            transportObserver = transportObserver,
            applicationScope = applicationScope,
        )

    /** Keys of [InterfaceEntity.configJson] are the AutoInterface settings' property names. */
    private fun defaultAutoInterface() =
        InterfaceEntity(
            name = "Auto Discovery",
            type = "AutoInterface",
            enabled = true,
            configJson =
                JSONObject()
                    .put("groupId", "")
                    .put("discoveryScope", "link")
                    .put("mode", "full")
                    .toString(),
            displayOrder = 0,
        )
}
