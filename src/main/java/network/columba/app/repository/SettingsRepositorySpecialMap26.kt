package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Flow of the default delivery method, read from each preferences snapshot.
 */
class SettingsRepositorySpecialMap26(private val thisUnsafeTransform: kotlinx.coroutines.flow.Flow<Preferences>) : kotlinx.coroutines.flow.Flow<String> {
    /**
     * Each collect re-collects the upstream and emits once per snapshot, even when unchanged.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String>) = thisUnsafeTransform.collect(SettingsRepositorySpecialMap26Collector(collector))
}
