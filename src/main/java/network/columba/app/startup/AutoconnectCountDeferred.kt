/*
 * Suspends to read the autoconnect discovered count from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun autoconnectCountDeferred(loader: StartupConfigLoader): Int =
    with(loader) {
        settingsRepository.getAutoconnectDiscoveredCount()
    }
