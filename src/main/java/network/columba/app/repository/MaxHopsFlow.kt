/*
 * Exposes max hops as a cold Flow; each collect runs a separate collection of the preferences
 * source through a new MaxHopsCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MaxHopsFlow(
    private val source: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(MaxHopsCollector(collector))
    }
}
