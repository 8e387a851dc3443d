package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Only ANNOUNCE_FILTER_WHILE_HOSTING is read, yet changes to other preferences still trigger an
 * emission.
 */
class AnnounceFilterWhileHostingCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {

    // Defaults to disabled when the preference has never been set
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_WHILE_HOSTING] ?: false)
    }
}
