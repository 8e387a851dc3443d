/*
 * Turns each preferences snapshot into the stored default sharing duration string and forwards it
 * to a wrapped string collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class DefaultSharingDurationCollector<T>(
    private val collector: FlowCollector<String>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val prefs = value as Preferences
        val duration = prefs[SettingsRepository.PreferencesKeys.DEFAULT_SHARING_DURATION]
        // An unset key yields ONE_HOUR.
        collector.emit(duration ?: "ONE_HOUR")
    }
}
