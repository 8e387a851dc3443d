package network.columba.app.viewmodel

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import network.columba.app.notifications.NotificationHelper
import network.columba.app.repository.SettingsRepository

/**
 * Backs the notification settings screen.
 * No screen of the tree calls it yet, so it holds only its dependencies.
 */
@HiltViewModel
class NotificationSettingsViewModel
    @Inject
    constructor(
        private val settingsRepository: SettingsRepository,
        private val notificationHelper: NotificationHelper,
    ) : ViewModel()
