/*
 * Mirrors each emitted list of sharing sessions into the view model's state as its active
 * sessions.
 */
package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import network.columba.app.service.SharingSession

/**
 * Collector for location sharing session state flow.
 */
internal class LocationSharingCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<List<SharingSession>> {
    override suspend fun emit(value: List<SharingSession>) {
        // update retries the copy if another writer changed the state meanwhile.
        viewModel._state.update {
            it.copy(activeSharingSessions = value)
        }
    }
}
