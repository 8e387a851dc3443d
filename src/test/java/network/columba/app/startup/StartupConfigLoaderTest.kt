/*
 * Checks that StartupConfigLoader builds the stack's startup configuration from three sources,
 * each written through its real repository: saved settings in the app's DataStore, interfaces
 * stored in the interface database, and the active identity. The loader also receives an
 * InterfaceTransportObserver, and its view of the current network is what keeps the Wi-Fi-only
 * interface out of the result. loadConfig runs once with a storage path, and each field of the
 * returned config is then compared with what was saved.
 */
package network.columba.app.startup

import android.app.Application
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import network.columba.app.recording
import network.columba.app.data.crypto.IdentityKeyEncryptor
import network.columba.app.data.crypto.IdentityKeyMigrator
import network.columba.app.data.crypto.IdentityKeyProvider
import network.columba.app.data.database.InterfaceDatabase
import network.columba.app.data.db.entity.LocalIdentityEntity
import network.columba.app.data.di.DatabaseModule
import network.columba.app.data.repository.CustomThemeRepository
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.di.InterfaceDatabaseModule
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.dataStore
import network.columba.app.rns.api.RnsTransportAdmin
import network.columba.app.rns.api.model.BatteryProfile
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.rns.api.model.NetworkRestriction
import network.columba.app.runBlocking
import network.columba.app.service.manager.InterfaceTransportObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartupConfigLoaderTest {
    @Test
    fun configComesFromSavedSettingsInterfacesAndActiveIdentity() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Empties the DataStore so only the values saved below are read; otherwise values stored
        // by another test in the same JVM could reach the config.
        context.dataStore.edit { it.clear() }
        val db = DatabaseModule.provideColumbaDatabase(context)
        // lateinit because the database provider takes a Provider of the database itself; the
        // lambda reads interfaceDb only when called, after the assignment has run.
        lateinit var interfaceDb: InterfaceDatabase
        interfaceDb = InterfaceDatabaseModule.provideInterfaceDatabase(context, InterfaceDatabaseModule.provideApplicationScope(), Provider { interfaceDb })
        val interfaces = InterfaceRepository(interfaceDb.interfaceDao())
        val settings = SettingsRepository(context, CustomThemeRepository(db.customThemeDao()))
        val encryptor = IdentityKeyEncryptor()
        val dao = db.localIdentityDao()
        val identities =
            IdentityRepository(
                dao, db, context, Dispatchers.IO, encryptor,
                IdentityKeyMigrator(context, dao, encryptor), IdentityKeyProvider(context, dao, encryptor),
            )
        // The only identity, marked active, so its file path and display name are what the loader
        // must report.
        dao.insertIdentity(LocalIdentityEntity("ab".repeat(16), "Ann", "cd".repeat(16), "/id/ann", createdTimestamp = 1, lastUsedTimestamp = 1, isActive = true))
        // The interface database starts with an interface the test never inserts (the "Auto
        // Discovery" expected below). Waiting for a non-empty list lets that row land before the
        // test's rows, which fixes the order asserted later.
        interfaces.getAllInterfaces().first { it.isNotEmpty() }
        val hub = InterfaceConfig.TCPClient("Hub", true, "hub.example.org", 4242, mode = "full", networkRestriction = NetworkRestriction.ANY)
        interfaces.insertInterface(hub)
        // A disabled copy of the hub, which must not appear among the enabled interfaces.
        interfaces.insertInterface(hub.copy(name = "Off", enabled = false))
        // Robolectric's default network is Wi-Fi-less mobile data, so a Wi-Fi-only interface stays out.
        interfaces.insertInterface(hub.copy(name = "Home", networkRestriction = NetworkRestriction.WIFI_ONLY))
        settings.saveTransportNodeEnabled(true)
        // Uses the last enum entry so the assertion holds however the profiles are named.
        settings.saveBatteryProfile(BatteryProfile.entries.last())
        settings.saveAnnounceFilterMaxHops(4)
        settings.addAnnounceFilterCustomAspect("nomadnetwork.node")
        settings.saveRpcKey("beef")

        val observer = InterfaceTransportObserver(context, interfaces, recording<RnsTransportAdmin>())
        // The storage path is passed in here rather than stored, and it must come back unchanged
        // as storagePath.
        val config = StartupConfigLoader(interfaces, identities, settings, observer).loadConfig("/data/rns")

        assertEquals("/data/rns", config.storagePath)
        // Of the four stored rows only two qualify: "Off" is disabled and "Home" is Wi-Fi only.
        assertEquals(listOf("Auto Discovery", "Hub"), config.enabledInterfaces.map { it.name })
        assertEquals("/id/ann", config.identityFilePath)
        assertEquals("Ann", config.displayName)
        assertEquals(true, config.enableTransport)
        assertEquals(BatteryProfile.entries.last(), config.batteryProfile)
        assertEquals(4, config.announceFilterMaxHops)
        assertEquals(listOf("nomadnetwork.node"), config.announceFilterCustomAspects)
        assertEquals("beef", config.rpcKey)
        // Never configured (-1) reaches the stack as 0: autoconnect off.
        assertEquals(0, config.autoconnectDiscoveredInterfaces)
        // Closes the Room database the test opened itself.
        db.close()
    }
}
