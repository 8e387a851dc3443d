package network.columba.app.service

import kotlinx.coroutines.flow.FlowCollector

private class LastRequestTimeCollector(
    private val telemetryManager: TelemetryCollectorManager,
) : FlowCollector<Long?> {
    /**
     * Copies each value, including null, into the manager's state unchanged.
     */
    override suspend fun emit(value: Long?) {
        telemetryManager._lastRequestTime.value = value
    }
}
