package network.columba.app.repository

import androidx.datastore.preferences.core.MutablePreferences

/** Edit block that writes [enabled] for the
 *  [SettingsRepository.saveAutoSelectPropagationNode] single-key save path. */
internal class SaveAutoSelectPropagationNodeEdit(
    private val enabled: Boolean,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Replaces any previous setting; the other preferences in this store are left untouched by
        // this edit.
        preferences[SettingsRepository.PreferencesKeys.AUTO_SELECT_PROPAGATION_NODE] = enabled
    }
}
