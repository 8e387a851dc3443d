/*
 * Checks that a database built through InterfaceDatabaseModule is seeded with an enabled "Auto
 * Discovery" row after creation, and that its DAO lists every row sorted by displayOrder while
 * getEnabledInterfaces leaves out disabled rows.
 */
package network.columba.app.di

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.database.entity.InterfaceEntity
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // until ColumbaApplication is in the build
class InterfaceDatabaseModuleTest {
    @Test
    fun newDatabaseIsSeededAndInterfacesAreReadInOrderOrEnabledOnly() = runBlocking {
        // The database reaches its own creation step through a Provider that reads this variable
        // only when called, so seeding can use the instance after the assignment below has
        // finished; reading it before that would throw for an uninitialized lateinit.
        lateinit var db: InterfaceDatabase
        db = InterfaceDatabaseModule.provideInterfaceDatabase(
            ApplicationProvider.getApplicationContext(),
            InterfaceDatabaseModule.provideApplicationScope(),
            Provider { db },
        )
        val dao = InterfaceDatabaseModule.provideInterfaceDao(db)
        // Radio goes in first but with the higher displayOrder, so the expected order Off then
        // Radio shows sorting by displayOrder rather than by insertion.
        dao.insertInterface(InterfaceEntity(name = "Radio", type = "RNode", configJson = "{}", displayOrder = 2))
        dao.insertInterface(
            InterfaceEntity(name = "Off", type = "TCPClient", enabled = false, configJson = "{}", displayOrder = 1),
        )
        // The seed row is written after creation, on the application scope.
        val all = dao.getAllInterfaces().first { it.size == 3 }
        assertEquals(listOf("Auto Discovery", "Off", "Radio"), all.map { it.name })
        // Off was inserted with enabled = false, so only the seed and Radio remain.
        assertEquals(listOf("Auto Discovery", "Radio"), dao.getEnabledInterfaces().first().map { it.name })
        db.close()
    }
}
