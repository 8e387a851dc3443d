/*
 * Turns each incoming Preferences snapshot into the shared-instance Boolean and forwards it
 * downstream, one emission per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
class IsSharedInstanceCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Any value that is not Preferences fails here with ClassCastException.
        val preferences: Preferences = value as Preferences
        // A missing key reads as false.
        val isShared: Boolean = preferences[SettingsRepository.PreferencesKeys.IS_SHARED_INSTANCE] ?: false
        downstream.emit(isShared)
    }
}
