/*
 * Forwards the announce filter max-hops value from each Preferences snapshot, emitting 0 when the
 * key is absent, so an empty store yields 0.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

internal class MaxHopsCollector(
    private val collector: FlowCollector<Int>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[SettingsRepository.PreferencesKeys.ANNOUNCE_FILTER_MAX_HOPS] ?: 0)
    }
}
