package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps preferences to the received-message-favorite notification setting, defaulting to true.
 */
class NotificationReceivedMessageFavoriteCollector<T>(private val collector: FlowCollector<Boolean>) : FlowCollector<T> {

    public override suspend fun emit(value: T) {
        // An unset key counts as true, so this notification stays on until false is stored.
        collector.emit((value as Preferences)[SettingsRepository.PreferencesKeys.NOTIFICATION_RECEIVED_MESSAGE_FAVORITE] ?: true)
    }
}
