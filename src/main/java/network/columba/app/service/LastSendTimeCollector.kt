package network.columba.app.service

import kotlinx.coroutines.flow.FlowCollector

private class LastSendTimeCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Long?> {
    override suspend fun emit(value: Long?) {
        // Copies each value, including null, into the manager's state unchanged.
        telemetryManager._lastSendTime.value = value
    }
}
