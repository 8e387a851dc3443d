package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class AllowedRequestersCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Set<String>> {
    override suspend fun emit(value: Set<String>) {
        Log.d("TelemetryCollectorManager", "telemetryAllowedRequestersFlow emitted: ${value.size} hashes")
        // Stored before syncing, so the re-sync on network READY resends this latest set.
        telemetryManager._allowedRequesters.value = value
        telemetryManager.syncAllowedRequestersWithPython(value)
    }
}
