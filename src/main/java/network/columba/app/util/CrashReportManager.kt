package network.columba.app.util

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import network.columba.app.BuildConfig
import network.columba.app.telemetry.CrashReporter
import network.columba.app.telemetry.CrashReportingConsentStore

/**
 * Keeps the pending crash of a previous run, builds bug reports, and turns the crash reporter on
 * only with the user's consent.
 */
@Singleton
class CrashReportManager
    @Inject
    constructor(
        private val context: Context,
    ) {
        private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        /** Configures [reporter] and enables it only when [consent] says so; the consent is stored for the next start. */
        suspend fun initializeCrashReportingConsent(
            reporter: CrashReporter,
            consent: suspend () -> Boolean,
        ) {
            val granted = consent()
            CrashReportingConsentStore(context).writeConsent(granted)
            if (granted) reporter.configure(context, BuildConfig.BUILD_TYPE)
            reporter.setEnabled(granted)
        }

        /** Forgets the crash kept from a previous run. */
        fun clearPendingCrashReport() {
            prefs.edit().clear().apply()
        }

        /** Plain-text report of [systemInfo], with [crash] appended when there is one. */
        fun generateBugReport(
            systemInfo: SystemInfo,
            crash: CrashReport? = null,
        ): String =
            buildString {
                appendLine("## System")
                appendLine("App: ${systemInfo.appVersion} (build ${systemInfo.appBuild})")
                appendLine("Android: ${systemInfo.androidVersion}")
                appendLine("Device: ${systemInfo.device}")
                systemInfo.reticulumVersion?.let { appendLine("Reticulum: $it") }
                systemInfo.lxmfVersion?.let { appendLine("LXMF: $it") }
                if (crash != null) {
                    appendLine()
                    appendLine("## Crash")
                    appendLine("Time: ${SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date(crash.timestamp))}")
                    appendLine("${crash.exceptionClass}: ${crash.message.orEmpty()}")
                    appendLine(crash.stackTrace)
                }
            }

        private companion object {
            const val PREFS_NAME = "crash_reports"
        }
    }
