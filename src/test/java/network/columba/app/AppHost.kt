package network.columba.app

import android.app.Application
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.room.MultiInstanceInvalidationService
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import network.columba.app.rns.host.ReticulumService
import network.columba.app.rns.host.di.PersistenceModule
import network.columba.stubs.devices.AndroidKeyStoreStandIn
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowApplication
import org.robolectric.util.ReflectionHelpers

/**
 * Plays Android's part for the app under Robolectric, which runs one process: it creates
 * ReticulumService in its own `:reticulum` "process" (a second ColumbaApplication with its own
 * component), starts it as the app asked, and hands the service's binder, and that of Room's
 * invalidation service, to the connections the app opens, and installs the keystore stand-in. It
 * creates the providers that the manifest declares, as a device does. Then it launches MainActivity.
 * ColumbaApplication's start waits in the main looper's queue until this has run.
 */
class AppHost {
    val app: ColumbaApplication = ApplicationProvider.getApplicationContext()
    lateinit var service: ReticulumService

    /** Starts the service side and connects the app to it. */
    @OptIn(androidx.room.ExperimentalRoomApi::class)
    fun startService(): AppHost {
        AndroidKeyStoreStandIn.install()
        mainLooperApp = app
        // Android creates the manifest's providers as the app's process starts; ProcessLifecycleOwner starts through one.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers!!.forEach {
            Robolectric.buildContentProvider(Class.forName(it.name).asSubclass(ContentProvider::class.java)).create(it)
        }
        // A new service process: its process-wide database handle, kept in a static, starts unset.
        ReflectionHelpers.setStaticField(PersistenceModule::class.java, "database", null)
        val invalidationName = ComponentName(app, MultiInstanceInvalidationService::class.java)
        val invalidationBinder = MultiInstanceInvalidationService().onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, MultiInstanceInvalidationService::class.java), invalidationName, invalidationBinder)

        ShadowApplication.setProcessName(app.packageName + ":reticulum")
        val serviceApp = ColumbaApplication()
        ReflectionHelpers.callInstanceMethod<Any>(Application::class.java, serviceApp, "attach", ReflectionHelpers.ClassParameter.from(Context::class.java, app.baseContext))
        serviceApp.onCreate()
        ShadowApplication.setProcessName(app.packageName)

        val started = shadowOf(app).nextStartedService
        val controller = Robolectric.buildService(ReticulumService::class.java, started)
        ReflectionHelpers.setField(controller.get(), "mApplication", serviceApp)
        service = controller.create().startCommand(0, 1).get()
        val serviceName = ComponentName(app, ReticulumService::class.java)
        val serviceBinder = service.onBind(started)
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, ReticulumService::class.java), serviceName, serviceBinder)
        // The app bound the service while it was created; Android connects it once the service runs.
        val early = shadowOf(app).boundServiceConnections.filter { it.javaClass.name.startsWith("network.columba") }
        shadowOf(Looper.getMainLooper()).idle()
        early.forEach { it.onServiceConnected(serviceName, serviceBinder) }
        return this
    }

    /** Launches MainActivity with [intent] (the launcher intent when null). */
    fun launch(intent: Intent? = null): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java, intent ?: Intent(app, MainActivity::class.java)).setup()
}

/** The application that a test has handed the main looper to (the app's start, a screen); until then its queue waits. */
internal var mainLooperApp: Application? = null

/**
 * Runs [block] and waits for it, as kotlinx's runBlocking does; on the main thread, once a test has handed the main looper
 * to the app ([mainLooperApp]), that looper runs while the block waits. On a device that thread never blocks: work the
 * app started on Dispatchers.Main (a DataStore write's transform, say) may be what the block waits for.
 */
fun <T> runBlocking(
    context: CoroutineContext = EmptyCoroutineContext,
    block: suspend CoroutineScope.() -> T,
): T {
    val main = Looper.getMainLooper()
    if (main?.thread != Thread.currentThread()) return kotlinx.coroutines.runBlocking(context, block)
    val queue = LinkedBlockingQueue<Runnable>()
    val dispatcher =
        object : CoroutineDispatcher() {
            override fun dispatch(
                context: CoroutineContext,
                block: Runnable,
            ) = queue.put(block)
        }
    val result = CoroutineScope(dispatcher + context).async(block = block)
    while (!result.isCompleted) {
        if (queue.isEmpty() && mainLooperApp === ApplicationProvider.getApplicationContext()) shadowOf(main).idle()
        queue.poll(1, TimeUnit.MILLISECONDS)?.run()
    }
    return result.getCompleted()
}
