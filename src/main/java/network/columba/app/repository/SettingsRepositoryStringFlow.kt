/*
 * Adapts a Preferences flow into a String flow; every collect call wraps the downstream collector
 * in StringCollector and collects upstream with it.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
class SettingsRepositoryStringFlow(
    private val upstream: Flow<Preferences>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect(StringCollector(collector))
    }
}
