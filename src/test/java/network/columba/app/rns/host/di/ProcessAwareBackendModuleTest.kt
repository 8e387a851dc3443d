/*
 * Checks that ProcessAwareBackendModule classes the test process as the UI process and picks a
 * backend by process type. The local backend is a proxy that throws on any method call, so the
 * module must choose without calling into it.
 */
package network.columba.app.rns.host.di

import android.app.Application
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import dagger.Lazy
import network.columba.app.rns.api.RnsBackend
import network.columba.app.rns.host.process.ProcessType
import network.columba.app.rns.ipc.client.ClientRnsBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class ProcessAwareBackendModuleTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val local =
        Proxy.newProxyInstance(RnsBackend::class.java.classLoader, arrayOf(RnsBackend::class.java)) { _, method, _ ->
            throw NotImplementedError(method.name)
        } as RnsBackend

    @Test
    fun theUiProcessBindsTheServiceAndTheServiceProcessUsesTheLocalBackend() {
        val type = ProcessAwareBackendModule.provideProcessType(context)
        assertEquals(ProcessType.UI, type)
        // In the UI process the module returns an IPC client backend.
        assertTrue(ProcessAwareBackendModule.provideRnsBackend(type, context, Lazy { local }) is ClientRnsBackend)
        // In the Reticulum process it returns the very same local instance.
        assertSame(local, ProcessAwareBackendModule.provideRnsBackend(ProcessType.RETICULUM, context, Lazy { local }))
    }
}
