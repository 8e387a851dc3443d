/*
 * Suspends to read the allow-calls announce filter flag from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun announceFilterAllowCallsDeferred(loader: StartupConfigLoader): Boolean =
    with(loader) {
        settingsRepository.getAnnounceFilterAllowCalls()
    }
