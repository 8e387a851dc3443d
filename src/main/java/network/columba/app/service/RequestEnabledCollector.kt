package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class RequestEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        // Set before restarting, so the state is already updated when the periodic request
        // restarts.
        telemetryManager._isRequestEnabled.value = value
        Log.d("TelemetryCollectorManager", "Request enabled: $value")
        telemetryManager.restartPeriodicRequest()
    }
}
