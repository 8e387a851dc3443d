/*
 * check() moves the state from Idle or Result to Checking, then to Result with the manager's
 * outcome. install() acts only when that Result holds ReadyToInstall, and it re-verifies the file
 * before calling the launcher.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.columba.app.update.ApkUpdateManager
import network.columba.app.update.RejectReason
import network.columba.app.update.UpdateOutcome
import network.columba.app.update.VerifiedUpdate

/**
 * Checks for a verified app update and hands a ready one to the system installer.
 */
@HiltViewModel
class AppUpdateViewModel
    @Inject
    constructor(
        private val updateManager: ApkUpdateManager,
    ) : ViewModel() {
        private val _state = MutableStateFlow<AppUpdateUiState>(AppUpdateUiState.Idle)
        val state: StateFlow<AppUpdateUiState> = _state.asStateFlow()

        fun check() {
            // Ignores taps while a check is running, so only one check coroutine writes the state.
            if (_state.value is AppUpdateUiState.Checking) return
            _state.value = AppUpdateUiState.Checking
            viewModelScope.launch {
                _state.value = AppUpdateUiState.Result(updateManager.checkAndPrepare())
            }
        }

        /** [launch] opens the installer and says whether it could; the file is re-verified first. */
        fun install(launch: (VerifiedUpdate) -> Boolean) {
            val result = _state.value as? AppUpdateUiState.Result ?: return
            // Any other outcome, or no result yet, makes install a no-op.
            val outcome = result.outcome as? UpdateOutcome.ReadyToInstall ?: return
            viewModelScope.launch {
                _state.value =
                    if (updateManager.isStillIntact(outcome.update)) {
                        // Keeps the ready outcome, so the user can try the installer again after a
                        // failed launch.
                        result.copy(installFailed = !launch(outcome.update))
                    } else {
                        // A file that no longer passes verification replaces the ready state with
                        // a rejection, so it cannot be installed.
                        AppUpdateUiState.Result(UpdateOutcome.Rejected(RejectReason.HASH_MISMATCH))
                    }
            }
        }
    }
