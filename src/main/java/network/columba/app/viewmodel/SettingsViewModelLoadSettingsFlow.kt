/*
 * Turns a flow of stored theme records into a flow of UI themes. Collecting it collects the
 * source, converts each emitted list element by element through the view model's settings
 * repository, and forwards the result downstream.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import network.columba.app.data.repository.CustomThemeData
import network.columba.app.ui.theme.CustomTheme

/** Flow that maps stored CustomThemeData entries to CustomTheme for the UI. */
internal class SettingsViewModelLoadSettingsFlow(
    private val source: Flow<List<CustomThemeData>>,
    private val viewModel: SettingsViewModel,
) : Flow<List<CustomTheme>> {
    override suspend fun collect(collector: FlowCollector<List<CustomTheme>>) {
        source.collect(object : FlowCollector<List<CustomThemeData>> {
            override suspend fun emit(value: List<CustomThemeData>) {
                // Order and size are preserved, and an empty list is still emitted as an empty
                // list.
                val customThemeDataToAppTheme = value.map { viewModel.settingsRepository.customThemeDataToAppTheme(it) }
                collector.emit(customThemeDataToAppTheme)
            }
        })
    }
}
