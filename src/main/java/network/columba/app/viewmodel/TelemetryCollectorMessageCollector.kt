/*
 * Turns each Unit signal into a UiMessage.Text with the location-sharing-off group hint and emits
 * it to the telemetry collector message flow.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.R

private class TelemetryCollectorMessageCollector(
    private val model: SettingsViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        model._telemetryCollectorMessage.emit(UiMessage.Text(R.string.location_sharing_off_group_hint))
    }
}
