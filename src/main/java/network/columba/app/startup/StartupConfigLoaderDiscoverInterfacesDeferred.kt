package network.columba.app.startup

/** Loads the interface-discovery setting for the startup config. */
internal suspend fun StartupConfigLoader.discoverInterfacesDeferred(): Boolean = settingsRepository.getDiscoverInterfacesEnabled()
