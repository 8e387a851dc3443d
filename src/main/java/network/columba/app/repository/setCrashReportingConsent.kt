package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Sets whether crash reporting consent has been given.
 */
internal fun setCrashReportingConsent(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    // A refusal is kept as a stored false, distinct from never having been asked.
    preferences[PreferencesKeys.CRASH_REPORTING_CONSENT] = enabled
}
