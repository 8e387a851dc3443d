/*
 * Converts each Preferences snapshot into a ThemeMode by reading the stored identifier string and
 * forwarding the result downstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.ui.theme.ThemeMode

@Suppress("FunctionName")
class ThemeModeCollector<T>(
    private val downstream: FlowCollector<ThemeMode>,
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val preferences: Preferences = value as Preferences
        // Null when no theme was saved; that null goes to fromIdentifier as is.
        val themeModeId: String? = preferences[SettingsRepository.PreferencesKeys.THEME_MODE_PREFERENCE]
        val next: ThemeMode = ThemeMode.Companion.fromIdentifier(themeModeId)
        downstream.emit(next)
    }
}
