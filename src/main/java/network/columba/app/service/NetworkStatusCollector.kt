package network.columba.app.service

import android.util.Log
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.rns.api.model.NetworkStatus

private class NetworkStatusCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<NetworkStatus> {
    override suspend fun emit(value: NetworkStatus) {
        // On each READY status, the last stored host mode and requester set are pushed again;
        // other statuses are ignored.
        if (value is NetworkStatus.READY) {
            Log.d("TelemetryCollectorManager", "Network became READY, re-syncing host mode + allowed requesters")
            telemetryManager.syncHostModeWithPython(telemetryManager._isHostModeEnabled.value)
            telemetryManager.syncAllowedRequestersWithPython(telemetryManager._allowedRequesters.value)
        }
    }
}
