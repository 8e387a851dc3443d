package network.columba.app.di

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
                    override fun onCreate(db: SupportSQLiteDatabase) {
                        applicationScope.launch {
                            database.get().interfaceDao().insertInterface(defaultAutoInterface())
                        }
                    }
                },
            ).build()

    @Provides
    fun provideInterfaceDao(database: InterfaceDatabase): InterfaceDao = database.interfaceDao()

    @Provides
    @Singleton
    @ApplicationScope
    fun provideApplicationScope(): CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @Provides
    @Singleton
    fun provideClock(): Clock = Clock.systemUTC()

    @Provides
    @IoDispatcher
    fun provideIoDispatcher(): CoroutineDispatcher = Dispatchers.IO

    @Provides
    @DefaultDispatcher
    fun provideDefaultDispatcher(): CoroutineDispatcher = Dispatchers.Default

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
