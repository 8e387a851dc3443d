package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * Save the incoming message size limit in kilobytes, clamped to
 * 512..131072 KB.
 */
internal fun MutablePreferences.saveIncomingMessageSizeLimitKb(limitKb: Int) {
    // Out-of-range input is clamped, not rejected: 100 becomes 512, 200000 becomes 131072.
    this[PreferencesKeys.INCOMING_MESSAGE_SIZE_LIMIT_KB] = limitKb.coerceIn(512, 131072)
}
