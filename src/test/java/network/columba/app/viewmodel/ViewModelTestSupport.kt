package network.columba.app.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An implementation of [T] whose every call fails; tests override the calls they expect. */
inline fun <reified T : Any> unimplemented(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as T

/** A test database with an active identity "me", and view model coroutines run at once. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class ViewModelTest {
    protected val db = DatabaseModule.provideColumbaDatabase(ApplicationProvider.getApplicationContext())

    @Before
    fun setUpMainAndIdentity() {
        Dispatchers.setMain(UnconfinedTestDispatcher())
        kotlinx.coroutines.runBlocking {
            db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        }
    }

    @After
    fun tearDown() {
        db.close()
        Dispatchers.resetMain()
    }
}
