package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class StringListFlow(
    private val source: Flow<Preferences>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        // Each collect starts a new collection of the preferences source through
        // AnnounceCustomAspectsFlowCollector.
        source.collect(AnnounceCustomAspectsFlowCollector(collector))
    }
}
