/*
 * Removes the stored onboarding-completed entry within a preferences edit, which leaves the key
 * absent rather than set to false.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

@Suppress("ktlint:standard:function-expression-body")
internal fun clearOnboardingCompletedEdit(preferences: MutablePreferences) {
    preferences.remove(SettingsRepository.PreferencesKeys.HAS_COMPLETED_ONBOARDING)
}
