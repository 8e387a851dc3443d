/*
 * Hilt module that binds the IncomingCallNotifier interface to CallNotificationHelper across the
 * whole application graph.
 */
package network.columba.app.di

import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import network.columba.app.notifications.CallNotificationHelper
import network.columba.app.notifications.IncomingCallNotifier

@Module
@InstallIn(SingletonComponent::class)
abstract class CallNotificationModule {

    /**
     * Singleton scope means every injection point shares one helper instance.
     */
    @Binds
    @Singleton
    abstract fun bindIncomingCallNotifier(impl: CallNotificationHelper): IncomingCallNotifier
}
