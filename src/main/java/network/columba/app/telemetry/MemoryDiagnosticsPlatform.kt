package network.columba.app.telemetry

/** Test seam for clocks, schedulers, and the Android memory/trim callback sources. */
internal interface MemoryDiagnosticsPlatform {
    val role: MemoryDiagnosticRole

    fun elapsedRealtime(): Long

    fun readMemory(reading: MemoryDiagnosticReading)

    fun schedule(
        sample: Runnable,
        delayMillis: Long,
    )

    /**
     * Receives the same instance previously passed to schedule.
     */
    fun cancel(sample: Runnable)

    fun registerTrimCallback(callback: (Int) -> Unit)

    /**
     * Takes no argument, so one trim callback is registered at a time.
     */
    fun unregisterTrimCallback()
}
