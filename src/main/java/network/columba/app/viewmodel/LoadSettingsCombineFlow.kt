/*
 * Turns the settings flows into one SettingsState flow: once every source has emitted, each new
 * value from any source sends the latest values of all sources to LoadSettingsCombineTransform.
 */
package network.columba.app.viewmodel

import kotlin.Pair
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

/** Combines the settings flows and emits a [SettingsState] for every combined update. */
class LoadSettingsCombineFlow(
    private val flows: Array<kotlinx.coroutines.flow.Flow<Any?>>,
    private val defaultName: String,
    private val identityInfo: Pair<String?, String?>,
    private val viewModel: SettingsViewModel,
) : kotlinx.coroutines.flow.Flow<SettingsState> {
    override suspend fun collect(collector: FlowCollector<SettingsState>) {
        val transform = LoadSettingsCombineTransform(defaultName, identityInfo, viewModel)
        // The array order fixes the slot indices the transform casts by, so flows must be passed
        // in exactly that order.
        combineTransform<Any?, SettingsState>(*flows) { fields ->
            transform.emit(this, fields)
        }.collect(collector)
    }
}
