package network.columba.app.startup

import kotlinx.coroutines.flow.first

/** Loads the RPC key for the startup config. */
internal suspend fun StartupConfigLoader.rpcKeyDeferred(): String? = settingsRepository.getRpcKeyFlow().first()
