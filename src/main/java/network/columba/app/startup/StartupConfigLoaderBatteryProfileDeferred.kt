package network.columba.app.startup

import network.columba.app.rns.api.model.BatteryProfile

/** Loads the battery profile setting for the startup config. */
internal suspend fun StartupConfigLoader.batteryProfileDeferred(): BatteryProfile = settingsRepository.getBatteryProfile()
