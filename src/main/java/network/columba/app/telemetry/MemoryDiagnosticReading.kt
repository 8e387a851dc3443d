package network.columba.app.telemetry

/** Mutable scratch result keeps periodic sampling allocation-free. */
internal class MemoryDiagnosticReading {
    /**
     * readMemory overwrites every field, so these defaults only hold before the first read.
     */
    var committedBytes: Long = 0
    var usedBytes: Long = 0
    var maxBytes: Long = 0
    var foreground: MemoryDiagnosticForeground = MemoryDiagnosticForeground.UNKNOWN
}
