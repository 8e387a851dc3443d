package network.columba.app.telemetry

import android.content.Context

/** The crash reporter of builds without a crash-reporting service: it reports nothing. */
class NoOpCrashReporter : CrashReporter {
    override fun configure(
        context: Context,
        environment: String,
    ) = Unit

    override fun captureException(throwable: Throwable) = Unit

    override fun setEnabled(enabled: Boolean) = Unit
}
