/*
 * Maps each preference snapshot to the contacts-only calls flag, one Boolean per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ContactsOnlyFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // A missing key yields false; equal consecutive values are still emitted.
        source.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.ALLOW_CALLS_FROM_CONTACTS_ONLY] ?: false)
        }
    }
}
