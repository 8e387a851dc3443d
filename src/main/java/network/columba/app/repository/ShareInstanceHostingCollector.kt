package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emit suspends until downstream accepts each value, so upstream is never read ahead.
 */
class ShareInstanceHostingCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {

    // Defaults to disabled when the preference has never been set
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.SHARE_INSTANCE_HOSTING_ENABLED] ?: false)
    }
}
