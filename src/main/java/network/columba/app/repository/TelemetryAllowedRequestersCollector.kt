/*
 * Turns each Preferences snapshot into the stored allowed-requester set, normalized by
 * SettingsRepository, before passing it to the wrapped collector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** A Collector that normalizes and emits the telemetry allowed requesters. */
internal class TelemetryAllowedRequestersCollector<T>(
    private val collector: FlowCollector<Set<String>>,
    private val repository: SettingsRepository,
) : FlowCollector<T> {
    /**
     * The cast throws ClassCastException if the upstream emits anything other than Preferences.
     */
    override suspend fun emit(value: T) {
        // An unset key becomes an empty set.
        val allowedRequesters = (value as Preferences)[SettingsRepository.PreferencesKeys.TELEMETRY_ALLOWED_REQUESTERS].orEmpty()
        collector.emit(repository.normalizeTelemetryAllowedRequesters(allowedRequesters))
    }
}
