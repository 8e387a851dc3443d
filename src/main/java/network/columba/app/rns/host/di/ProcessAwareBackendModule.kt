/*
 * Decides once per process which RnsBackend the object graph uses, then exposes each of its facets
 * as its own singleton. The process type comes from the running process name. The UI process gets
 * a binder client to ReticulumService, while the RETICULUM and TEST types get the local backend.
 * Every facet provider reads from the one backend singleton, so all facets in a process share the
 * same backend.
 */
package network.columba.app.rns.host.di

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Process
import dagger.Lazy
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.api.RnsCore
import network.columba.app.rns.api.RnsLxmf
import network.columba.app.rns.api.RnsTelemetry
import network.columba.app.rns.api.RnsTelephony
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.host.ReticulumService
import network.columba.app.rns.host.process.ProcessType
import network.columba.app.rns.ipc.client.ClientRnsBackend
import javax.inject.Singleton

/**
 * Chooses the RnsBackend by process: the UI process talks to ReticulumService over its binder,
 * while the `:reticulum` process (and a test process, which has no service to bind) uses the
 * local backend, built only then.
 */
@Module
@InstallIn(SingletonComponent::class)
object ProcessAwareBackendModule {
    /**
     * Only a name ending in ":reticulum" gives RETICULUM. Any other name gives UI, and so does
     * null when the name cannot be found.
     */
    @Provides
    @Singleton
    fun provideProcessType(
        @ApplicationContext context: Context,
    ): ProcessType =
        if (processName(context)?.endsWith(":reticulum") == true) ProcessType.RETICULUM else ProcessType.UI

    /**
     * The local backend is injected as Lazy so that it is built only when get() runs, which
     * happens only in the RETICULUM and TEST branches; the UI process never constructs it.
     */
    @Provides
    @Singleton
    fun provideRnsBackend(
        processType: ProcessType,
        @ApplicationContext context: Context,
        @LocalRnsBackend localBackend: Lazy<RnsBackend>,
    ): RnsBackend =
        when (processType) {
            // The client gets its own supervisor scope on the default dispatcher, so a failing
            // child coroutine does not cancel its siblings.
            ProcessType.UI ->
                ClientRnsBackend.bind(
                    context = context,
                    serviceIntent = Intent(context, ReticulumService::class.java),
                    scope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
                )
            ProcessType.RETICULUM, ProcessType.TEST -> localBackend.get()
        }

    @Provides
    @Singleton
    fun provideRnsCore(backend: RnsBackend): RnsCore = backend.core

    @Provides
    @Singleton
    fun provideRnsLxmf(backend: RnsBackend): RnsLxmf = backend.lxmf

    @Provides
    @Singleton
    fun provideRnsTelephony(backend: RnsBackend): RnsTelephony = backend.telephony

    @Provides
    @Singleton
    fun provideRnsTelemetry(backend: RnsBackend): RnsTelemetry = backend.telemetry

    @Provides
    @Singleton
    fun provideRnsTransportAdmin(backend: RnsBackend): RnsTransportAdmin = backend.transportAdmin

    private fun processName(context: Context): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            // Before Android P there is no Application.getProcessName(). The name is instead
            // looked up among the running app processes by this process's pid, and the result is
            // null when the service, list or match is missing.
            context
                .getSystemService(ActivityManager::class.java)
                ?.runningAppProcesses
                ?.firstOrNull { it.pid == Process.myPid() }
                ?.processName
        }
}
