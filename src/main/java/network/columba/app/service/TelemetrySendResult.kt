/*
 * Closed set of outcomes for sending telemetry, with one case more than request results: no
 * location available.
 */
package network.columba.app.service

/** Result of a telemetry send operation. */
sealed class TelemetrySendResult {
    data object Success : TelemetrySendResult()

    data object NoCollectorConfigured : TelemetrySendResult()

    data object NoLocationAvailable : TelemetrySendResult()

    data object NetworkNotReady : TelemetrySendResult()

    /**
     * The only case that carries detail text.
     */
    data class Error(val message: String) : TelemetrySendResult()
}
