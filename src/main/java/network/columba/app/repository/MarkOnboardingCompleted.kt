/*
 * Writes true under the completed-onboarding key of the given mutable preferences.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

internal fun markOnboardingCompleted(preferences: MutablePreferences) {
    preferences[SettingsRepository.PreferencesKeys.HAS_COMPLETED_ONBOARDING] = true
}
