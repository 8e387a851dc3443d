/*
 * Writes true under the crash-reporting-prompt key of the given mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun markCrashReportingPromptSeen(preferences: MutablePreferences) {
    preferences[SettingsRepository.PreferencesKeys.HAS_SEEN_CRASH_REPORTING_PROMPT] = true
}
