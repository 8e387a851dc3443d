package network.columba.app.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import network.columba.app.data.model.EnrichedContact

internal class ContactsCollector(
    private val viewModel: SettingsViewModel,
) : FlowCollector<List<EnrichedContact>> {
    override suspend fun emit(value: List<EnrichedContact>) {
        // The new list replaces the old one wholesale; an empty list clears contacts.
        viewModel._state.update { it.copy(contacts = value) }
    }
}
