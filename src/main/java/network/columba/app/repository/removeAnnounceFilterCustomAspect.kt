package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Remove an aspect from the custom selection. No-op if the set isn't present.
 */
internal fun MutablePreferences.removeAnnounceFilterCustomAspect(aspect: String) {
    // Returns without creating an empty set; removing an absent aspect rewrites the same set.
    val current = get(PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS) ?: return
    set(PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS, current - aspect)
}
