/*
 * Suspends to read the allow-discovery announce filter flag from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun announceFilterAllowDiscoveryDeferred(loader: StartupConfigLoader): Boolean =
    with(loader) {
        settingsRepository.getAnnounceFilterAllowDiscovery()
    }
