/*
 * Which kind of process took a sample, with its reporting string.
 */
package network.columba.app.telemetry

internal enum class MemoryDiagnosticRole(val wireValue: String) {
    APP("app"),
    SERVICE("service"),
    UNKNOWN("unknown"),
}
