package network.columba.app.repository

import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.ui.theme.AppTheme
import network.columba.app.ui.theme.PresetTheme

/**
 * [FlowCollector] that maps [CustomThemeData] emissions of type [T] to an
 * [AppTheme]. Falls back to [PresetTheme.VIBRANT] when the data is null or
 * can't be converted to a custom theme.
 */
internal class ThemeIdentifierCollector<T>(
    private val collector: FlowCollector<AppTheme>,
    private val repository: SettingsRepository,
) : FlowCollector<T?> {
    override suspend fun emit(value: T?) {
        // T must be CustomThemeData; a non-null value of another type throws ClassCastException
        // here.
        @Suppress("UNCHECKED_CAST")
        val data = value as CustomThemeData?
        val theme =
            if (data != null) {
                // A failed conversion falls back to VIBRANT, the same as a null value.
                repository.customThemeDataToAppTheme(data) ?: PresetTheme.VIBRANT
            } else {
                PresetTheme.VIBRANT
            }
        // Exactly one theme is emitted per upstream value; none are skipped.
        collector.emit(theme)
    }
}
