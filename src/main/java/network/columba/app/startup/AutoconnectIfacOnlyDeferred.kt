/*
 * Suspends to read the autoconnect IFAC-only flag from the loader's settingsRepository.
 */
package network.columba.app.startup

internal suspend fun autoconnectIfacOnlyDeferred(loader: StartupConfigLoader): Boolean =
    with(loader) {
        settingsRepository.getAutoconnectIfacOnly()
    }
