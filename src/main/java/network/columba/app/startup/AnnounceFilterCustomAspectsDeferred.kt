/*
 * Suspends to fetch the custom aspect list for announce filtering from the loader's
 * settingsRepository.
 */
package network.columba.app.startup

internal suspend fun announceFilterCustomAspectsDeferred(loader: StartupConfigLoader): List<String> =
    with(loader) {
        settingsRepository.getAnnounceFilterCustomAspects()
    }
