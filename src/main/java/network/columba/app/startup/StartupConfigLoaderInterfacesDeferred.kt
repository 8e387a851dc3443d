package network.columba.app.startup

import kotlinx.coroutines.flow.first
import network.columba.app.rns.api.model.InterfaceConfig

/** Loads the first emitted list of enabled interfaces for the startup config. */
internal suspend fun StartupConfigLoader.interfacesDeferred(): List<InterfaceConfig> = interfaceRepository.getEnabledInterfaces().first()
