package network.columba.app.viewmodel

/**
 * Returns whether the crash-reporting prompt should be shown; it never is.
 */
internal suspend fun SettingsViewModel.shouldShowCrashReportingPrompt(): Boolean {
    // Stored consent is not consulted; the result is constant.
    return false
}
