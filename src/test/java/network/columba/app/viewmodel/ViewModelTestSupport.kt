package network.columba.app.viewmodel

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.PagingDataEvent
import androidx.paging.PagingDataPresenter
import java.lang.reflect.Proxy
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.coroutines.withTimeout
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.repository.AnnounceRepository
import network.columba.app.data.repository.BlockedPeerRepository
import network.columba.app.data.repository.CallHistoryRepository
import network.columba.app.data.repository.ContactRepository
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.data.repository.ConversationRepository
import network.columba.app.data.repository.ReceivedLocationRepository
import network.columba.app.data.storage.AttachmentStorageManager
import network.columba.app.data.di.DatabaseModule
import network.columba.app.repository.SettingsRepository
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

/** An instance of [T] made without its constructor, for a dependency the code under test never calls. */
inline fun <reified T : Any> unusedInstance(): T {
    val unsafe = sun.misc.Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as sun.misc.Unsafe
    return T::class.java.cast(unsafe.allocateInstance(T::class.java))
}

/**
 * Sets or resets Dispatchers.Main. A coroutine left from the step before may read it at that moment; the test
 * dispatcher's check then refuses the change without making it, so the change is made again.
 */
fun changeMain(change: () -> Unit) {
    while (true) {
        try {
            return change()
        } catch (e: IllegalStateException) {
            if (e.message?.contains("concurrently") != true) throw e
        }
    }
}

/**
 * The items of the paged stream, once [done] holds for them. Each write, filter or reload replaces the generation being
 * loaded; the presenter follows the newest one.
 */
suspend fun <T : Any> Flow<PagingData<T>>.awaitItems(done: (List<T>) -> Boolean): List<T> =
    coroutineScope {
        val presenter =
            object : PagingDataPresenter<T>(EmptyCoroutineContext) {
                override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) = Unit
            }
        val job = launch { collectLatest(presenter::collectFrom) }
        try {
            withTimeout(10_000) {
                while (presenter.loadStateFlow.value?.source?.refresh !is LoadState.NotLoading || !done(presenter.snapshot().items)) delay(20)
            }
            presenter.snapshot().items
        } finally {
            job.cancel()
        }
    }

/** A test database with an active identity "me", and view model coroutines run at once. */
@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
abstract class ViewModelTest {
    protected val context = ApplicationProvider.getApplicationContext<Application>()
    protected val db = DatabaseModule.provideColumbaDatabase(context)

    protected fun conversationRepository() =
        ConversationRepository(
            db.conversationDao(), db.messageDao(), db.peerIdentityDao(), db.localIdentityDao(),
            AttachmentStorageManager(context), db.draftDao(), db.threadDao(), db,
        )

    protected fun contactRepository() = ContactRepository(db.contactDao(), db.localIdentityDao(), db.announceDao())

    protected fun callHistoryRepository() = CallHistoryRepository(db.callHistoryDao(), db.callHistoryDeletionDao(), db.localIdentityDao(), db.peerIconDao())

    protected fun announceRepository() = AnnounceRepository(db.announceDao())

    protected fun blockedPeerRepository() =
        BlockedPeerRepository(db.blockedPeerDao(), db.localIdentityDao(), db.announceDao(), db.contactDao(), db.conversationDao())

    protected fun receivedLocationRepository() = ReceivedLocationRepository(db.receivedLocationDao())

    protected fun settingsRepository() = SettingsRepository(context, CustomThemeRepository(db.customThemeDao()))

    @Before
    fun setUpMainAndIdentity() {
        changeMain { Dispatchers.setMain(UnconfinedTestDispatcher()) }
        kotlinx.coroutines.runBlocking {
            db.localIdentityDao().insertIdentity(LocalIdentityEntity("me", "Me", "d", "", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        }
    }

    @After
    fun tearDown() {
        db.close()
        changeMain { Dispatchers.resetMain() }
    }
}
