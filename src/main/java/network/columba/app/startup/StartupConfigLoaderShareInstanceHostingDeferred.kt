package network.columba.app.startup

/** Loads the Share-Instance-hosting setting for the startup config. */
internal suspend fun StartupConfigLoader.shareInstanceHostingDeferred(): Boolean = settingsRepository.getShareInstanceHostingEnabled()
