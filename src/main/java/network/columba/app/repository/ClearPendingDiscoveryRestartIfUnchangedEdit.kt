/*
 * Clears the pending discovery restart flag only if the discovered count and interface mode still
 * equal the values passed in, and reports success through the shared boolean reference.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

@Suppress("ktlint:standard:binary-expression-wrapping")
internal fun clearPendingDiscoveryRestartIfUnchangedEdit(
    preferences: MutablePreferences,
    countAtStart: Int,
    modeAtStart: String?,
    cleared: Ref.BooleanRef,
) {
    // A missing count reads as -1, so it still matches a countAtStart of -1.
    val currentCount = preferences[SettingsRepository.PreferencesKeys.AUTOCONNECT_DISCOVERED_COUNT] ?: -1
    val currentMode = preferences[SettingsRepository.PreferencesKeys.AUTOCONNECT_INTERFACE_MODE]
    if (currentCount == countAtStart && currentMode == modeAtStart) {
        preferences[SettingsRepository.PreferencesKeys.PENDING_DISCOVERY_RESTART] = false
        cleared.element = true
    }
}
