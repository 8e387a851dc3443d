/*
 * Starts crash-reporting consent handling by passing the crash reporter and a stored-consent
 * reader to the crash report manager.
 */
package network.columba.app

import kotlinx.coroutines.CoroutineScope

internal class CrashReportingInitializer(
    private val application: ColumbaApplication,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        application.crashReportManager.initializeCrashReportingConsent(
            application.crashReporter,
            CrashReportingConsentLambda(application),
        )
    }
}
