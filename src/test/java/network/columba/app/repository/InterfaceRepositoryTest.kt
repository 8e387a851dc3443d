/*
 * Checks InterfaceRepository on a freshly seeded interface database. The seeded row is read back
 * as an AutoInterface with its defaults. Configs parsed from a config-file snippet by
 * InterfaceConfigCodec are inserted and read back equal and in the same order after the seed. A
 * row whose stored JSON cannot become a config is dropped from the list, and getEnabledInterfaces
 * returns only the enabled configs.
 */
package network.columba.app.repository

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import javax.inject.Provider
import kotlinx.coroutines.flow.first
import network.columba.app.data.config.InterfaceConfigCodec
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.database.entity.InterfaceEntity
import network.columba.app.di.InterfaceDatabaseModule
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InterfaceRepositoryTest {
    @Test
    fun seededAndImportedInterfacesReadBackInOrder() = runBlocking {
        // Same construction as the module test: the Provider reads db only when called, which is
        // after the assignment.
        lateinit var db: InterfaceDatabase
        db = InterfaceDatabaseModule.provideInterfaceDatabase(
            ApplicationProvider.getApplicationContext(),
            InterfaceDatabaseModule.provideApplicationScope(),
            Provider { db },
        )
        val dao = InterfaceDatabaseModule.provideInterfaceDao(db)
        val repository = InterfaceRepository(dao)
        // first waits until the seed row written on the application scope is there; single then
        // fails if the seed produced more than one row.
        val seeded = repository.getAllInterfaces().first { it.isNotEmpty() }.single()
        assertEquals(
            InterfaceConfig.AutoInterface("Auto Discovery", true, "", "link", null, null, "full", NetworkRestriction.ANY),
            seeded,
        )

        val parsed =
            InterfaceConfigCodec.parseSnippet(
                """
                [[Hub]]
                  type = TCPClientInterface
                  target_host = hub.example.org
                  target_port = 4242
                [[Radio]]
                  type = RNodeInterface
                  enabled = no
                  port = /dev/ttyUSB0
                  frequency = 868000000
                  bandwidth = 125000
                  txpower = 7
                  spreadingfactor = 8
                  codingrate = 5
                """.trimIndent(),
            ).interfaces.map { it.config }
        // Inserted in snippet order, so Hub and then Radio follow the seed in the list.
        parsed.forEach { repository.insertInterface(it) }
        // A row this version cannot read is left out.
        dao.insertInterface(InterfaceEntity(name = "Broken", type = "TCPClient", configJson = "{}", displayOrder = 9))

        // Broken has the largest displayOrder of 9, yet the result equals exactly the seed plus
        // the parsed configs, so the unreadable row is skipped rather than causing an error.
        assertEquals(listOf(seeded) + parsed, repository.getAllInterfaces().first())
        // Radio was parsed from enabled = no, so it is missing from the enabled list.
        assertEquals(listOf("Auto Discovery", "Hub"), repository.getEnabledInterfaces().first().map { it.name })
        db.close()
    }
}
