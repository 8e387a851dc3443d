package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector

private class HostModeEnabledCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        telemetryManager._isHostModeEnabled.value = value
        Log.d("TelemetryCollectorManager", "Host mode: $value")
        // The flag is stored before syncing, so a later READY re-sync reads this value.
        telemetryManager.syncHostModeWithPython(value)
    }
}
