/*
 * Collects every input the stack needs at start into one ReticulumConfig. loadConfig opens a
 * coroutineScope and starts one async read per setting so that they run concurrently, then awaits
 * them while building the config. If any read throws, the others are cancelled and loadConfig
 * rethrows. The interface list is narrowed to the current network with filterByTransport, using
 * InterfaceTransportObserver's snapshot taken at build time.
 */
package network.columba.app.startup

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.model.ReticulumConfig
import network.columba.app.rns.host.manager.filterByTransport
import network.columba.app.service.manager.InterfaceTransportObserver

/**
 * Builds the [ReticulumConfig] the stack starts with from the saved settings, the enabled
 * interfaces (those the current network allows) and the active identity. The reads run in
 * parallel, one deferred per piece.
 */
@Singleton
class StartupConfigLoader
    /**
     * The three repositories are internal rather than private, so code elsewhere in the same
     * module can read them.
     */
    @Inject
    constructor(
        internal val interfaceRepository: InterfaceRepository,
        internal val identityRepository: IdentityRepository,
        internal val settingsRepository: SettingsRepository,
        private val transportObserver: InterfaceTransportObserver,
    ) {
        /** Loads everything and returns the config for a stack storing its data in [storagePath]. */
        suspend fun loadConfig(storagePath: String): ReticulumConfig =
            coroutineScope {
                // All seventeen reads start here before any await, so the total wait is about that
                // of the slowest read, not the sum of them all.
                val interfaces = async { interfacesDeferred() }
                val identity = async { identityDeferred() }
                val preferOwn = async { preferOwnDeferred() }
                val rpcKey = async { rpcKeyDeferred() }
                // This is the transport setting passed to enableTransport, unrelated to the
                // network transport snapshot taken further down.
                val transport = async { transportDeferred() }
                val batteryProfile = async { batteryProfileDeferred() }
                val shareHosting = async { shareInstanceHostingDeferred() }
                val discover = async { discoverInterfacesDeferred() }
                // Inside async the receiver this is the CoroutineScope, so these helpers are given
                // the loader explicitly as this@StartupConfigLoader.
                val autoconnectCount = async { autoconnectCountDeferred(this@StartupConfigLoader) }
                val ifacOnly = async { autoconnectIfacOnlyDeferred(this@StartupConfigLoader) }
                val interfaceMode = async { autoconnectInterfaceModeDeferred(this@StartupConfigLoader) }
                val filterEnabled = async { announceFilterEnabledDeferred(this@StartupConfigLoader) }
                val whileHosting = async { announceFilterWhileHostingDeferred(this@StartupConfigLoader) }
                val allowCalls = async { announceFilterAllowCallsDeferred(this@StartupConfigLoader) }
                val allowDiscovery = async { announceFilterAllowDiscoveryDeferred(this@StartupConfigLoader) }
                val customAspects = async { announceFilterCustomAspectsDeferred(this@StartupConfigLoader) }
                val maxHops = async { announceFilterMaxHopsDeferred(this@StartupConfigLoader) }

                // Awaited once up front because both identityFilePath and displayName come from
                // it; with no active identity, both are null.
                val activeIdentity = identity.await()
                // The await order here does not change timing, since every read is already
                // running; the network snapshot is taken only after the interface list has
                // arrived.
                ReticulumConfig(
                    storagePath = storagePath,
                    enabledInterfaces = filterByTransport(interfaces.await(), transportObserver.snapshotTransport()),
                    identityFilePath = activeIdentity?.filePath,
                    displayName = activeIdentity?.displayName,
                    batteryProfile = batteryProfile.await(),
                    preferOwnInstance = preferOwn.await(),
                    rpcKey = rpcKey.await(),
                    enableTransport = transport.await(),
                    shareInstanceHosting = shareHosting.await(),
                    discoverInterfaces = discover.await(),
                    // The setting keeps -1 for "never configured"; that and 0 reach the stack as 0, autoconnect off, as the screen shows them.
                    autoconnectDiscoveredInterfaces = autoconnectCount.await().coerceAtLeast(0),
                    autoconnectIfacOnly = ifacOnly.await(),
                    autoconnectInterfaceMode = interfaceMode.await(),
                    announceFilterEnabled = filterEnabled.await(),
                    announceFilterWhileHosting = whileHosting.await(),
                    announceFilterAllowCalls = allowCalls.await(),
                    announceFilterAllowDiscovery = allowDiscovery.await(),
                    announceFilterCustomAspects = customAspects.await(),
                    announceFilterMaxHops = maxHops.await(),
                )
            }
    }
