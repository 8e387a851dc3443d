/*
 * Export and import operations that memory diagnostics tell apart.
 */
package network.columba.app.telemetry

internal enum class MemoryDiagnosticOperation {
    EXPORT,
    IMPORT,
}
