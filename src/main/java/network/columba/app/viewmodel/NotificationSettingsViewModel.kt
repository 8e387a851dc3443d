/*
 * Eight stored notification switches become one state for the settings screen, and changes are
 * written back through SettingsRepository. Setters never touch the state directly: each write
 * lands in the repository, and its flow carries the new value back through combine into state.
 * Whether the system allows notifications is held apart, read at construction and again on
 * refreshSystemPermission.
 */
package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.SettingsRepository
import network.columba.app.repository.saveNotificationAnnounceDirectOnly
import network.columba.app.repository.saveNotificationAnnounceExcludeTcp

/** The stored notification switches; [loaded] is false until the settings were read. */
data class NotificationSettingsState(
    val notificationsEnabled: Boolean = true,
    val receivedMessage: Boolean = true,
    val receivedMessageFavorite: Boolean = true,
    val heardAnnounce: Boolean = false,
    val announceDirectOnly: Boolean = false,
    val announceExcludeTcp: Boolean = false,
    val bleConnected: Boolean = false,
    val bleDisconnected: Boolean = false,
    val loaded: Boolean = false,
)

/**
 * Backs the notification settings screen: the master switch, the per-type switches, and whether
 * the system lets the app notify at all.
 */
@HiltViewModel
class NotificationSettingsViewModel
    @Inject
    constructor(
        private val settingsRepository: SettingsRepository,
        private val notificationHelper: NotificationHelper,
    ) : ViewModel() {
        // Collection of the repository flows stops 5 seconds after the last collector leaves, so a
        // short gap such as a rotation keeps it running; until the first combined value arrives,
        // the default state with loaded = false is shown.
        val state: StateFlow<NotificationSettingsState> =
            with(settingsRepository) {
                // combine hands the latest values over as an array in list order, and v[0] to v[7]
                // fill the constructor by position, so the list and the data class fields must
                // keep the same order: swapping two flows here swaps the two switches on screen.
                combine(
                    listOf(
                        notificationsEnabledFlow,
                        notificationReceivedMessageFlow,
                        notificationReceivedMessageFavoriteFlow,
                        notificationHeardAnnounceFlow,
                        notificationAnnounceDirectOnlyFlow,
                        notificationAnnounceExcludeTcpFlow,
                        notificationBleConnectedFlow,
                        notificationBleDisconnectedFlow,
                    ),
                ) { v -> NotificationSettingsState(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], loaded = true) }
            }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), NotificationSettingsState())

        // Read once, synchronously, when the view model is built; afterwards it changes only
        // through refreshSystemPermission.
        private val _systemNotificationsAllowed = MutableStateFlow(notificationHelper.areNotificationsAllowed())
        val systemNotificationsAllowed: StateFlow<Boolean> = _systemNotificationsAllowed.asStateFlow()

        /** Read again when the screen resumes: the user may have changed it in the system settings. */
        fun refreshSystemPermission() {
            _systemNotificationsAllowed.value = notificationHelper.areNotificationsAllowed()
        }

        // Like each setter below, this returns before the write finishes; the switch moves when
        // the saved value comes back through state.
        fun setNotificationsEnabled(enabled: Boolean) = save { saveNotificationsEnabled(enabled) }

        fun setReceivedMessage(enabled: Boolean) = save { saveNotificationReceivedMessage(enabled) }

        fun setReceivedMessageFavorite(enabled: Boolean) = save { saveNotificationReceivedMessageFavorite(enabled) }

        fun setHeardAnnounce(enabled: Boolean) = save { saveNotificationHeardAnnounce(enabled) }

        fun setAnnounceDirectOnly(enabled: Boolean) = save { saveNotificationAnnounceDirectOnly(enabled) }

        fun setAnnounceExcludeTcp(enabled: Boolean) = save { saveNotificationAnnounceExcludeTcp(enabled) }

        fun setBleConnected(enabled: Boolean) = save { saveNotificationBleConnected(enabled) }

        fun setBleDisconnected(enabled: Boolean) = save { saveNotificationBleDisconnected(enabled) }

        // The lambda runs with SettingsRepository as its receiver, which lets each setter name a
        // save function directly; every call starts its own coroutine in viewModelScope.
        private fun save(write: suspend SettingsRepository.() -> Unit) {
            viewModelScope.launch { settingsRepository.write() }
        }
    }
