package network.columba.app.telemetry

import android.content.Context

/**
 * Thin abstraction over crash reporting so the implementation can be swapped
 * without touching callers.
 */
interface CrashReporter {
    /** Initializes the reporter with the given environment tag. */
    fun configure(
        context: Context,
        environment: String,
    )

    /** Captures a caught or uncaught exception. */
    fun captureException(throwable: Throwable)

    /** Enables or disables crash reporting at runtime based on user consent. */
    fun setEnabled(enabled: Boolean)
}
