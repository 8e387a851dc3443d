/*
 * Supplies the service process's persistence objects to Hilt's singleton component. Both call
 * history DAOs come from one ColumbaDatabase, which database() opens lazily and caches in a
 * process-wide field, so the DAOs share it. The lifecycle recorder is bound to the
 * ServiceCallLifecycle singleton. The contacts gate is built over the same ServiceSettingsAccessor
 * instance that its own provider returns.
 */
package network.columba.app.rns.host.di

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import network.columba.app.data.db.ColumbaDatabase
import network.columba.app.data.db.dao.CallHistoryDao
import network.columba.app.data.db.dao.CallHistoryDeletionDao
import network.columba.app.data.di.DatabaseModule
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.host.call.ServiceCallLifecycle
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor

/**
 * What the service process persists with: the call history DAOs (over one database of this
 * module, opened from the Context), the call lifecycle recorder and the mirrored settings.
 */
@Module
@InstallIn(SingletonComponent::class)
object PersistenceModule {
    /**
     * Volatile so that a database published by one thread is seen by the others before they reach
     * the synchronized block.
     */
    @Volatile
    private var database: ColumbaDatabase? = null

    /** The database both call history DAOs come from; opened once per process. */
    fun database(context: Context): ColumbaDatabase =
        database ?: synchronized(this) {
            // Checked again under the lock because two threads can both see null outside it; only
            // the first opens the database. The application context is preferred so the cached
            // database does not hold a shorter-lived context.
            database ?: DatabaseModule.provideColumbaDatabase(context.applicationContext ?: context).also { database = it }
        }

    @Provides
    @Singleton
    fun provideCallHistoryDao(
        @ApplicationContext context: Context,
    ): CallHistoryDao = database(context).callHistoryDao()

    @Provides
    @Singleton
    fun provideCallHistoryDeletionDao(
        @ApplicationContext context: Context,
    ): CallHistoryDeletionDao = database(context).callHistoryDeletionDao()

    @Provides
    @Singleton
    fun provideCallLifecycleRecorder(lifecycle: ServiceCallLifecycle): CallLifecycleRecorder = lifecycle

    @Provides
    @Singleton
    fun provideServiceSettingsAccessor(
        @ApplicationContext context: Context,
    ): ServiceSettingsAccessor = ServiceSettingsAccessor(context)

    @Provides
    @Singleton
    fun provideCallsFromContactsGate(
        @ApplicationContext context: Context,
        settingsAccessor: ServiceSettingsAccessor,
    ): CallsFromContactsGate = CallsFromContactsGate(context, settingsAccessor)
}
