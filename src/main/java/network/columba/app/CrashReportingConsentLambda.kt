/*
 * Supplies stored crash-reporting consent as a suspend function returning the consent flow's first
 * value.
 */
package network.columba.app

import kotlinx.coroutines.flow.first

internal class CrashReportingConsentLambda(
    private val application: ColumbaApplication,
) : suspend () -> Boolean {
    override suspend operator fun invoke(): Boolean = application.settingsRepository.crashReportingConsentFlow.first()
}
