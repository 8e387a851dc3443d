/*
 * Writes the transport node flag into the passed preferences, replacing any prior value; the
 * function itself performs no disk write.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Saves transport node enabled setting.
 */
internal fun saveTransportNodeEnabled(
    preferences: MutablePreferences,
    enabled: Boolean,
) {
    preferences[PreferencesKeys.TRANSPORT_NODE_ENABLED] = enabled
}
