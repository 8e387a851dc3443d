/*
 * The onboarding pages' choices are collected in one state flow, and onboarding finishes by naming
 * or creating the identity. The crash-reporting and privacy choices go to SettingsRepository on
 * each change, while the typed name stays in memory until completeOnboarding. That call renames
 * the active identity, or creates one through rnsCore and restarts the stack under it. It then
 * marks onboarding done and calls back. The configured interfaces are collected from creation for
 * the connectivity page.
 */
package network.columba.app.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.rns.api.model.InterfaceConfig
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.util.CrashReportManager

/**
 * Backs the onboarding pager: the name typed on the identity page, the crash-reporting choice and
 * the notification privacy level; the two choices are stored as they are made, the name when
 * onboarding completes.
 */
@HiltViewModel
class OnboardingViewModel
    @Inject
    constructor(
        private val settingsRepository: SettingsRepository,
        private val identityRepository: IdentityRepository,
        private val interfaceRepository: InterfaceRepository,
        private val interfaceConfigManager: InterfaceConfigManager,
        private val crashReportManager: CrashReportManager,
        private val notificationHelper: NotificationHelper,
    ) : ViewModel() {
        /** What the pages show. */
        data class State(
            val displayName: String = "",
            val crashReportingEnabled: Boolean = false,
            val notificationPrivacyLevel: NotificationPrivacyLevel = NotificationPrivacyLevel.DEFAULT,
        )

        private val _state = MutableStateFlow(State())
        val state: StateFlow<State> = _state.asStateFlow()

        /** The configured interfaces, listed on the connectivity page. */
        val interfaces: StateFlow<List<InterfaceConfig>> =
            interfaceRepository.getAllInterfaces().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

        // Kept in memory only; nothing is stored until completeOnboarding reads it.
        fun updateDisplayName(name: String) {
            _state.update { it.copy(displayName = name) }
        }

        fun setCrashReportingEnabled(enabled: Boolean) {
            // The state changes first so the switch moves at once; the consent is written in its
            // own coroutine.
            _state.update { it.copy(crashReportingEnabled = enabled) }
            viewModelScope.launch { settingsRepository.setCrashReportingConsent(enabled) }
        }

        fun setNotificationPrivacyLevel(level: NotificationPrivacyLevel) {
            _state.update { it.copy(notificationPrivacyLevel = level) }
            viewModelScope.launch { settingsRepository.saveNotificationPrivacyLevel(level) }
        }

        /**
         * Gives the active identity the chosen name (a blank one keeps the default), creating and
         * starting an identity first when there is none, marks onboarding done, then calls
         * [onComplete].
         */
        fun completeOnboarding(onComplete: () -> Unit) {
            viewModelScope.launch {
                // Trimmed before the blank check: "  Ann " becomes "Ann", while "   " becomes
                // empty and so falls back to DEFAULT_DISPLAY_NAME.
                val name = _state.value.displayName.trim().ifEmpty { DEFAULT_DISPLAY_NAME }
                val active = identityRepository.getActiveIdentitySync()
                if (active != null) {
                    identityRepository.updateDisplayName(active.identityHash, name)
                } else {
                    createIdentity(name)
                }
                // Reached even when createIdentity returned early without an identity, so
                // onboarding is marked done either way.
                settingsRepository.markOnboardingCompleted()
                // Runs inside the coroutine, after the rename or creation and the completion flag
                // have both been awaited.
                onComplete()
            }
        }

        private suspend fun createIdentity(name: String) {
            // The returned map's success, error, identity_hash, destination_hash, file_path and
            // key_data keys are read below.
            val created = interfaceConfigManager.rnsCore.createIdentityWithName(name)
            // Comparing with true treats a missing success key, or any non-Boolean value, as a
            // failure.
            if (created["success"] != true) {
                Log.e(TAG, "Identity not created: ${created["error"]}")
                return
            }
            // The casts expect each key to be present with that type, or they throw; the created
            // identity is made active only if the repository stored it.
            val hash = created["identity_hash"] as String
            identityRepository
                .createIdentity(
                    identityHash = hash,
                    displayName = name,
                    destinationHash = created["destination_hash"] as String,
                    filePath = created["file_path"] as String,
                    privateKey = created["key_data"] as ByteArray,
                ).onSuccess { identityRepository.switchActiveIdentity(hash) }
            // Starts the stack under the new identity.
            interfaceConfigManager.applyInterfaceChanges()
        }

        private companion object {
            const val TAG = "OnboardingViewModel"
            const val DEFAULT_DISPLAY_NAME = "Anonymous Peer"
        }
    }
