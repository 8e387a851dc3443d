package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class SendEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        telemetryManager._isEnabled.value = value
        Log.d("TelemetryCollectorManager", "Collector enabled: $value")
        telemetryManager.restartPeriodicSend()
        // Location tracking is re-evaluated whenever sending is toggled; the stored interval is
        // seconds, so 30 becomes 30000 ms.
        telemetryManager.locationTracker.update(
            shouldTrack = telemetryManager.shouldTrackLocation(),
            intervalMs = telemetryManager._sendIntervalSeconds.value * 1000L,
        )
    }
}
