package network.columba.app.viewmodel

import android.util.Log

/**
 * Toggle the propagation-node auto-selection setting, persist it and mirror it in the UI state.
 */
internal suspend fun SettingsViewModel.setAutoSelectPropagation(autoSelect: Boolean) {
    // Only enabling notifies the manager; disabling just persists the flag and updates the state.
    if (autoSelect) {
        propagationNodeManager.enableAutoSelect()
    }
    settingsRepository.saveAutoSelectPropagationNode(autoSelect)
    _state.value = _state.value.copy(autoSelectPropagationNode = autoSelect)
    Log.d("SettingsViewModel", "Auto-select propagation node set to: $autoSelect")
}
