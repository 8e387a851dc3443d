/*
 * Exposes the telemetry request flag as a Flow<Boolean> by mapping each upstream Preferences
 * snapshot through TelemetryRequestEnabledCollector.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

class TelemetryRequestEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    /**
     * Each upstream snapshot yields exactly one Boolean, with repeated equal values passed through
     * and not deduplicated.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) = upstream.collect(TelemetryRequestEnabledCollector(collector))
}
