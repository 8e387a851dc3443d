package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class SendIntervalCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        telemetryManager._sendIntervalSeconds.value = value
        Log.d("TelemetryCollectorManager", "Send interval updated: ${value}s")
        telemetryManager.restartPeriodicSend()
        // Uses the emitted value rather than the stored state; for example 120 seconds gives
        // 120000 ms.
        telemetryManager.locationTracker.update(
            shouldTrack = telemetryManager.shouldTrackLocation(),
            intervalMs = value * 1000L,
        )
    }
}
