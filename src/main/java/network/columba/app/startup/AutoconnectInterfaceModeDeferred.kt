/*
 * Suspends to read the autoconnect interface mode, passing a null result through unchanged.
 */
package network.columba.app.startup

internal suspend fun autoconnectInterfaceModeDeferred(loader: StartupConfigLoader): String? =
    with(loader) {
        settingsRepository.getAutoconnectInterfaceMode()
    }
