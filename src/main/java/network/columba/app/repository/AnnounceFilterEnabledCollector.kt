package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * An exception thrown downstream propagates through emit and ends the upstream collect call.
 */
class AnnounceFilterEnabledCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {

    // Defaults to enabled when the preference has never been set
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_ENABLED] ?: true)
    }
}
