/*
 * Suspends to read the while-hosting announce filter flag from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun announceFilterWhileHostingDeferred(loader: StartupConfigLoader): Boolean =
    with(loader) {
        settingsRepository.getAnnounceFilterWhileHosting()
    }
