/*
 * Provides the singletons of the service process: one CallCoordinator, the Chaquopy backend, its
 * network transport, the call manager, and the backend under the LocalRnsBackend qualifier.
 * Whoever requests the qualified backend also forces the call manager to be built. Building it
 * registers the manager as the telephony's call control and starts its collector of network
 * status, which opens the telephone when the network is ready.
 */
package network.columba.app.rns.host

import android.content.Context
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.call.CallLifecycleRecorder
import network.columba.app.rns.backend.py.ChaquopyRnsBackend
import network.columba.app.rns.host.di.LocalRnsBackend
import network.columba.app.rns.host.persistence.CallsFromContactsGate
import network.columba.app.rns.host.persistence.ServiceSettingsAccessor
import tech.solvivio.lxst.core.CallCoordinator
import javax.inject.Singleton

/** The in-process backend and its call manager, for the `:reticulum` process. */
@Module
@InstallIn(SingletonComponent::class)
object HostBackendModule {
    /** One coordinator, shared by the backend's telephony and the call manager. */
    @Provides
    @Singleton
    fun provideCallCoordinator(): CallCoordinator = CallCoordinator()

    /**
     * The backend receives the same singleton coordinator that the call manager gets below.
     */
    @Provides
    @Singleton
    fun provideChaquopyRnsBackend(
        @ApplicationContext context: Context,
        callCoordinator: CallCoordinator,
    ): ChaquopyRnsBackend = ChaquopyRnsBackend(context, callCoordinator)

    /**
     * The transport builds its telephone from this backend's runtime and identity.
     */
    @Provides
    @Singleton
    fun providePythonNetworkTransport(backend: ChaquopyRnsBackend): PythonNetworkTransport = PythonNetworkTransport(backend)

    /**
     * The call manager also receives the shared coordinator, so the audio it starts and the mute
     * or PTT flags the telephony sets act on one instance.
     */
    @Provides
    @Singleton
    fun providePythonCallManager(
        @ApplicationContext context: Context,
        backend: ChaquopyRnsBackend,
        transport: PythonNetworkTransport,
        callLifecycleRecorder: CallLifecycleRecorder,
        callCoordinator: CallCoordinator,
        settingsAccessor: ServiceSettingsAccessor,
        contactsGate: CallsFromContactsGate,
    ): PythonCallManager = PythonCallManager(context, backend, transport, callLifecycleRecorder, callCoordinator, settingsAccessor, contactsGate)

    /** The call manager is taken only so that it exists (and answers calls) whenever the backend does. */
    @Provides
    @Singleton
    @LocalRnsBackend
    fun provideLocalRnsBackend(
        backend: ChaquopyRnsBackend,
        @Suppress("UNUSED_PARAMETER") eagerCallManager: PythonCallManager,
    ): RnsBackend = backend
}
