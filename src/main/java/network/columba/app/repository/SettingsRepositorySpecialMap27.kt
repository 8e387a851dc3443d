package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Flow of the "try propagation on fail" setting, read from each preferences snapshot.
 */
class SettingsRepositorySpecialMap27(private val thisUnsafeTransform: kotlinx.coroutines.flow.Flow<Preferences>) : kotlinx.coroutines.flow.Flow<Boolean> {
    /**
     * Each collect re-collects the upstream and emits once per snapshot, without deduplicating
     * repeats.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Boolean>) = thisUnsafeTransform.collect(SettingsRepositorySpecialMap27Collector(collector))
}
