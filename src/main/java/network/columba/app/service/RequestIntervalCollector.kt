package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class RequestIntervalCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The interval is in seconds and is stored before the periodic request restarts.
        telemetryManager._requestIntervalSeconds.value = value
        Log.d("TelemetryCollectorManager", "Request interval updated: ${value}s")
        telemetryManager.restartPeriodicRequest()
    }
}
