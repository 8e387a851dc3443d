/*
 * Exposes the telemetry host-mode flag as a Flow<Boolean> by mapping each upstream Preferences
 * snapshot through TelemetryHostModeEnabledCollector.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TelemetryHostModeEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * No filtering happens here, so every upstream emission produces one Boolean, even when the
     * value is unchanged.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(TelemetryHostModeEnabledCollector(collector))
}
