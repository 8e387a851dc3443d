package network.columba.app.viewmodel

/**
 * Updates the discovery enabled setting.
 */
internal suspend fun DiscoveredInterfacesViewModel.applyDiscoveryEnabled(newEnabled: Boolean) {
    // Failures propagate to the caller; nothing here updates state or catches errors.
    transportAdmin.setDiscoveryEnabled(newEnabled)
}
