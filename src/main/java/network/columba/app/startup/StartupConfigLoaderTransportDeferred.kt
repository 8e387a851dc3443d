package network.columba.app.startup

/** Loads the transport-node setting for the startup config. */
internal suspend fun StartupConfigLoader.transportDeferred(): Boolean = settingsRepository.getTransportNodeEnabled()
