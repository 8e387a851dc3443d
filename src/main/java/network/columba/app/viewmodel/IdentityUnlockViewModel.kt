package network.columba.app.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import network.columba.app.R
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.RnsCore

/**
 * Backs the screen that restores the identity after a reinstall, when the active identity's key
 * can no longer be read: the user picks the identity's backup file, or starts fresh.
 */
@HiltViewModel
class IdentityUnlockViewModel
    @Inject
    constructor(
        @param:ApplicationContext private val context: Context,
        private val identityRepository: IdentityRepository,
        private val settingsRepository: SettingsRepository,
        private val rnsCore: RnsCore,
    ) : ViewModel() {
        /** What the screen shows. */
        sealed interface State {
            /** Waiting for a backup of the identity with [identityHash]. */
            data class Waiting(val identityHash: String?) : State

            data class Working(val message: UiMessage) : State

            /** The picked file holds another identity than [expectedHash]. */
            data class Mismatch(val expectedHash: String, val foundHash: String) : State

            data class Failed(val message: UiMessage) : State

            /** The key is stored again. */
            data object Unlocked : State

            /** The old identity is gone; onboarding starts again. */
            data object StartedFresh : State
        }

        private val _state = MutableStateFlow<State>(State.Waiting(null))
        val state: StateFlow<State> = _state.asStateFlow()

        init {
            viewModelScope.launch { _state.value = State.Waiting(identityRepository.getActiveIdentitySync()?.identityHash) }
        }

        /** Reads the picked backup file; stores its key when it holds the active identity. */
        fun importBackup(fileUri: Uri) {
            viewModelScope.launch {
                _state.value = State.Working(UiMessage.Text(R.string.identity_unlock_reading))
                val active = identityRepository.getActiveIdentitySync()
                if (active == null) {
                    _state.value = State.Failed(UiMessage.Text(R.string.identity_unlock_no_active))
                    return@launch
                }
                val key =
                    runCatching {
                        checkNotNull(context.contentResolver.openInputStream(fileUri)).use { IdentityFileReader.read(it) }
                    }.getOrElse {
                        _state.value = State.Failed(UiMessage.Text(R.string.identity_unlock_couldnt_open_file))
                        return@launch
                    }.getOrElse {
                        _state.value = State.Failed((it as? IdentityFileInvalidException)?.uiMessage ?: UiMessage.Text(R.string.identity_unlock_couldnt_read_file))
                        return@launch
                    }
                _state.value = State.Working(UiMessage.Text(R.string.identity_unlock_unlocking))
                val imported = rnsCore.importIdentityFile(key, active.displayName)
                val hash = imported["identity_hash"] as? String
                if (hash == null) {
                    _state.value = State.Failed(UiMessage.Text(R.string.identity_unlock_invalid_file))
                    return@launch
                }
                if (hash != active.identityHash) {
                    // The backend wrote the other identity's file; it is not kept.
                    (imported["file_path"] as? String)?.let { File(it).delete() }
                    _state.value = State.Mismatch(active.identityHash, hash)
                    return@launch
                }
                _state.value =
                    identityRepository
                        .storeIdentityKey(hash, key)
                        .onSuccess { settingsRepository.setNeedsIdentityUnlock(false) }
                        .fold({ State.Unlocked }, { State.Failed(UiMessage.Text(R.string.identity_unlock_save_key_failed)) })
            }
        }

        /** Drops the identity whose key is lost and sends the user through onboarding again. */
        fun startFresh() {
            viewModelScope.launch {
                _state.value = State.Working(UiMessage.Text(R.string.identity_unlock_starting_fresh))
                val active = identityRepository.getActiveIdentitySync()
                if (active != null && identityRepository.deleteIdentity(active.identityHash).isFailure) {
                    _state.value = State.Failed(UiMessage.Text(R.string.identity_unlock_remove_old_failed))
                    return@launch
                }
                settingsRepository.setNeedsIdentityUnlock(false)
                settingsRepository.clearOnboardingCompleted()
                _state.value = State.StartedFresh
            }
        }

        /** Back to waiting for a file, after a mismatch or failure. */
        fun tryAgain() {
            viewModelScope.launch { _state.value = State.Waiting(identityRepository.getActiveIdentitySync()?.identityHash) }
        }
    }
