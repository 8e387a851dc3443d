/*
 * Reloads the share-instance hosting flag from the settings repository into the UI state.
 */
package network.columba.app.viewmodel

internal suspend fun SettingsViewModel.refreshShareInstanceHosting() {
    val enabled = settingsRepository.getShareInstanceHostingEnabled()
    _state.value = _state.value.copy(shareInstanceHostingEnabled = enabled)
}
