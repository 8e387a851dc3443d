/*
 * Turns each preferences snapshot from upstream into the threads-enabled flag, defaulting to
 * false, so threads stay off until the key is stored as true.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class ThreadsEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.THREADS_ENABLED] ?: false)
        }
    }
}
