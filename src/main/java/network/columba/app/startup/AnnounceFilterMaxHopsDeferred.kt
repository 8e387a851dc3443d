/*
 * Suspends to read the announce filter's maximum hop count from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun announceFilterMaxHopsDeferred(loader: StartupConfigLoader): Int =
    with(loader) {
        settingsRepository.getAnnounceFilterMaxHops()
    }
