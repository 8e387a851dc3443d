/*
 * Maps each Preferences snapshot to the threads-enabled flag and forwards it, one Boolean per
 * snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ThreadsEnabledCollector(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key counts as disabled, so the default is false.
        downstream.emit(value[SettingsRepository.PreferencesKeys.THREADS_ENABLED] ?: false)
    }
}
