/*
 * Adapts a Flow of Preferences into a Flow<Boolean> by passing every upstream emission through a
 * TelemetryCollectorEnabledCollector that wraps the caller's collector.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TelemetryCollectorEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each collect call starts its own upstream collection with a fresh wrapper, so concurrent
     * collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(TelemetryCollectorEnabledCollector(collector))
}
