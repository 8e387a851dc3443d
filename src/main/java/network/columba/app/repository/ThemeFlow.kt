/*
 * Feeds a collector the themes for an identifier by forwarding every value from the flow parsed
 * out of it.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.PresetTheme

internal suspend fun SettingsRepository.collectThemeFlow(
    collector: FlowCollector<AppTheme>,
    identifier: String?,
) {
    // A null identifier skips parsing and yields a one-value flow of the vibrant preset.
    val flow = identifier?.let { parseThemeIdentifierFlow(it) } ?: flowOf(PresetTheme.VIBRANT)
    collector.emitAll(flow)
}
