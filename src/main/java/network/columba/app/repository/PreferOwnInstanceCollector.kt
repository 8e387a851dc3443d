/*
 * Reads the prefer-own-instance flag from each incoming Preferences snapshot and emits it to the
 * downstream collector, once per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
class PreferOwnInstanceCollector<T>(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences: Preferences = value as Preferences
        // Defaults to false when the key was never written.
        val preferOwnInstance: Boolean = preferences[SettingsRepository.PreferencesKeys.PREFER_OWN_INSTANCE] ?: false
        downstream.emit(preferOwnInstance)
    }
}
