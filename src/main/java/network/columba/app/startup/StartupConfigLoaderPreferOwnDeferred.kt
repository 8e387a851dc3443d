package network.columba.app.startup

import kotlinx.coroutines.flow.first

/** Loads the prefer-own-instance flag for the startup config. */
internal suspend fun StartupConfigLoader.preferOwnDeferred(): Boolean = settingsRepository.getPreferOwnInstanceFlow().first()
