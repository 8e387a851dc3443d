/*
 * Exposes the discover-interfaces flag as a cold Flow; each collect subscribes to the preferences
 * source again with a new DiscoverInterfacesCollector.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class DiscoverInterfacesFlow(
    private val source: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(DiscoverInterfacesCollector(collector))
    }
}
