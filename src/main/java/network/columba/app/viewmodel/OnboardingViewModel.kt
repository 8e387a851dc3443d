package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import network.columba.app.data.model.NotificationPrivacyLevel
import network.columba.app.data.repository.IdentityRepository
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.InterfaceRepository
import network.columba.app.repository.SettingsRepository
import network.columba.app.service.InterfaceConfigManager
import network.columba.app.util.CrashReportManager

/**
 * Backs the onboarding pager: the name typed on the identity page, the crash-reporting choice and
 * the notification privacy level; the two choices are stored as they are made.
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

        fun updateDisplayName(name: String) {
            _state.update { it.copy(displayName = name) }
        }

        fun setCrashReportingEnabled(enabled: Boolean) {
            _state.update { it.copy(crashReportingEnabled = enabled) }
            viewModelScope.launch { settingsRepository.setCrashReportingConsent(enabled) }
        }

        fun setNotificationPrivacyLevel(level: NotificationPrivacyLevel) {
            _state.update { it.copy(notificationPrivacyLevel = level) }
            viewModelScope.launch { settingsRepository.saveNotificationPrivacyLevel(level) }
        }
    }
