/*
 * Turns each preferences snapshot into the incoming message size limit in KB and forwards it to
 * the wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class IncomingMessageSizeLimitKbCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // An unset key yields 1024.
        val limit = value[SettingsRepository.PreferencesKeys.INCOMING_MESSAGE_SIZE_LIMIT_KB] ?: 1024
        collector.emit(limit)
    }
}
