/*
 * Maps each preference snapshot to the message font scale, emitting one Float per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FontScaleFlow(
    private val source: Flow<Preferences>,
) : Flow<Float> {
    override suspend fun collect(collector: FlowCollector<Float>) {
        // An unset key falls back to 1.0f, the unscaled size.
        source.collect { prefs ->
            collector.emit(prefs[SettingsRepository.PreferencesKeys.MESSAGE_FONT_SCALE] ?: 1.0f)
        }
    }
}
