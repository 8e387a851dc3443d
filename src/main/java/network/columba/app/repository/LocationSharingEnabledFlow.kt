/*
 * Presents the location sharing flag as a Boolean Flow, running every collect call through a new
 * LocationSharingEnabledCollector over the preferences upstream.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LocationSharingEnabledFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(LocationSharingEnabledCollector(collector))
    }
}
