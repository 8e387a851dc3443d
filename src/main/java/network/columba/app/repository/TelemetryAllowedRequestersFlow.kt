package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps every value in the underlying settings [Preferences] flow to a normalized set of
 * telemetry allowed-requester identities.
 */
internal class TelemetryAllowedRequestersFlow(
    private val flow: Flow<Preferences>,
    private val repository: SettingsRepository,
) : Flow<Set<String>> {
    /**
     * Each collection re-collects the upstream flow and emits one set per Preferences value, even
     * when the key is absent.
     */
    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        flow.collect(TelemetryAllowedRequestersCollector(collector, repository))
    }
}
