package network.columba.app.telemetry

/**
 * The single place that names the active [CrashReporter] implementation.
 *
 * Keep all call sites routed through [create] so a future switch is a one-line change here.
 */
object CrashReporterProvider {
    /**
     * Lazy singleton: every create() returns the same NoOpCrashReporter.
     */
    private val instance: CrashReporter by lazy { NoOpCrashReporter() }

    fun create(): CrashReporter = instance
}
