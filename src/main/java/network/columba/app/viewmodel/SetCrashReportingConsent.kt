package network.columba.app.viewmodel

/**
 * Stores the user's crash-reporting consent.
 */
internal suspend fun SettingsViewModel.setCrashReportingConsent(accepted: Boolean) {
    // Only persists the choice; the UI state is not updated here.
    settingsRepository.setCrashReportingConsent(accepted)
}
