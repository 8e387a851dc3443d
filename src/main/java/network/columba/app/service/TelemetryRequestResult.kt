/*
 * Closed set of outcomes for a telemetry request, so a `when` over it can cover every case without
 * an else branch.
 */
package network.columba.app.service

/** Result of a telemetry request operation. */
sealed class TelemetryRequestResult {
    data object Success : TelemetryRequestResult()

    data object NoCollectorConfigured : TelemetryRequestResult()

    data object NetworkNotReady : TelemetryRequestResult()

    /**
     * The only case that carries a message.
     */
    data class Error(val message: String) : TelemetryRequestResult()
}
