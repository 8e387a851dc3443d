/*
 * Emits the INCOMING_MESSAGE_SIZE_LIMIT_KB value once for each upstream Preferences snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class IncomingMessageSizeLimitFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect { preferences ->
            val value = preferences[SettingsRepository.PreferencesKeys.INCOMING_MESSAGE_SIZE_LIMIT_KB] ?: 1024
            collector.emit(value)
        }
    }
}
