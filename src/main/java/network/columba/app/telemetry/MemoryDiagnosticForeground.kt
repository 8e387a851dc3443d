/*
 * Process visibility at sample time, with its lowercase reporting string.
 */
package network.columba.app.telemetry

internal enum class MemoryDiagnosticForeground(val wireValue: String) {
    FOREGROUND("foreground"),
    BACKGROUND("background"),
    UNKNOWN("unknown"),
}
