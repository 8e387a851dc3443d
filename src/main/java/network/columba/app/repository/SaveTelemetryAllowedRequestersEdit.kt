package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences
import network.columba.app.repository.SettingsRepository.PreferencesKeys

/**
 * The set is written as given; no trimming or case folding happens here.
 */
internal fun MutablePreferences.saveTelemetryAllowedRequestersEdit(normalized: Set<String>) {
    // An empty set removes the entry instead of storing an empty set
    if (normalized.isEmpty()) {
        this.remove(PreferencesKeys.TELEMETRY_ALLOWED_REQUESTERS)
    } else {
        this[PreferencesKeys.TELEMETRY_ALLOWED_REQUESTERS] = normalized
    }
}
