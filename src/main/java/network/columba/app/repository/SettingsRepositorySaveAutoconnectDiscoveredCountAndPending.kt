package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes both [count] and [pending] for the
 *  [SettingsRepository.saveAutoconnectDiscoveredCountAndPending] compound save path. */
internal class SaveAutoconnectDiscoveredCountAndPendingEdit(
    private val count: Int,
    private val pending: Boolean,
) : suspend (MutablePreferences) -> Unit {
    /**
     * Both keys go in one edit, which DataStore commits atomically, so readers never see the new
     * count beside a stale pending flag.
     */
    override suspend fun invoke(preferences: MutablePreferences) {
        preferences[SettingsRepository.PreferencesKeys.AUTOCONNECT_DISCOVERED_COUNT] = count
        preferences[SettingsRepository.PreferencesKeys.PENDING_DISCOVERY_RESTART] = pending
    }
}
