package network.columba.app.viewmodel

/**
 * Check whether the loopback shared instance is still listening.
 */
internal suspend fun SettingsViewModel.sharedInstanceAvailability(): Boolean =
    SettingsViewModel.sharedInstanceProbe("127.0.0.1", 37428, 1000)
