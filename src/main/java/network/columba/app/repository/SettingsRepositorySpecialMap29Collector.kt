/*
 * Reads the last propagation node string from each incoming Preferences value and forwards it, or
 * null when it is absent.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps preferences to the last propagation node setting.
 */
class SettingsRepositorySpecialMap29Collector<T>(private val collector: FlowCollector<String?>) : FlowCollector<T> {

    public override suspend fun emit(value: T) {
        // This is a real cast to Preferences, so a non-Preferences value throws
        // ClassCastException.
        collector.emit((value as Preferences)[SettingsRepository.PreferencesKeys.LAST_PROPAGATION_NODE])
    }
}
