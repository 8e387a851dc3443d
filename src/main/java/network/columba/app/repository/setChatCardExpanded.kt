package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Adds or removes the peer hash from the set of expanded chat cards.
 */
internal fun setChatCardExpanded(
    preferences: MutablePreferences,
    expanded: Boolean,
    peerHash: String,
) {
    // A missing key counts as an empty set, so the first expand creates it.
    val current =
        preferences[PreferencesKeys.EXPANDED_CHAT_CARDS] ?: emptySet()
    preferences[PreferencesKeys.EXPANDED_CHAT_CARDS] =
        if (expanded) {
            // Set arithmetic makes this idempotent: re-adding or removing an absent hash changes
            // nothing.
            current + peerHash
        } else {
            current - peerHash
        }
}
