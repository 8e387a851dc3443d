/*
 * Presents the location precision radius as an Int Flow, wrapping the downstream collector and
 * resubscribing to the preferences upstream on every collect call.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LocationPrecisionRadiusFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(LocationPrecisionRadiusCollector(collector))
    }
}
