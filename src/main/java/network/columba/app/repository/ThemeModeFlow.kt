/*
 * Presents a Preferences flow as a ThemeMode flow; each collection wraps the caller's collector in
 * ThemeModeCollector and collects upstream with it.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.ui.theme.ThemeMode
import androidx.datastore.preferences.core.Preferences

@Suppress("FunctionName")
class ThemeModeFlow(
    private val upstream: Flow<Preferences>,
) : Flow<ThemeMode> {
    override suspend fun collect(collector: FlowCollector<ThemeMode>) {
        upstream.collect(ThemeModeCollector(collector))
    }
}
