/*
 * Kinds of counter that a memory diagnostic can record.
 */
package network.columba.app.telemetry

internal enum class MemoryDiagnosticCounter {
    PROCESSED_MESSAGE_IDS,
    PEER_NAMES,
    PENDING_RELAY_RETRIES,
}
