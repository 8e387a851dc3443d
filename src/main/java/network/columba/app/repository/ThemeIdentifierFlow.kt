package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.ui.theme.AppTheme

/**
 * A [Flow] of [AppTheme] that maps each emission of the upstream
 * [CustomThemeData] flow through [ThemeIdentifierCollector].
 */
internal class ThemeIdentifierFlow(
    private val upstream: Flow<CustomThemeData?>,
    private val repository: SettingsRepository,
) : Flow<AppTheme> {
    /**
     * Cold flow: each collect subscribes to upstream again and emits one AppTheme per upstream
     * value, in order.
     */
    override suspend fun collect(collector: FlowCollector<AppTheme>) {
        upstream.collect(ThemeIdentifierCollector(collector, repository))
    }
}
