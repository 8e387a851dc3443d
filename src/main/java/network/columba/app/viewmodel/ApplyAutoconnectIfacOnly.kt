package network.columba.app.viewmodel

/**
 * Updates the IFAC-only autoconnect setting.
 */
internal suspend fun DiscoveredInterfacesViewModel.applyAutoconnectIfacOnly(newValue: Boolean) {
    // Failures propagate to the caller; nothing here updates state or catches errors.
    transportAdmin.setAutoconnectIfacOnly(newValue)
}
