/*
 * Adds a value to the announce filter's stored set of custom aspects within a preferences edit,
 * and reports through the shared boolean reference whether the value was new.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

@Suppress("ktlint:standard:function-signature", "ktlint:standard:binary-expression-wrapping")
internal fun addAnnounceFilterCustomAspectEdit(
    preferences: MutablePreferences,
    normalized: String,
    added: Ref.BooleanRef,
) {
    val current =
        preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS]
            ?: emptySet()
    // A value already in the set writes nothing and leaves the flag unchanged.
    if (normalized !in current) {
        preferences[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_CUSTOM_ASPECTS] = current + normalized
        added.element = true
    }
}
