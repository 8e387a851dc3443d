/*
 * Turns a preferences flow into a flow of the stored last propagation node, emitting null whenever
 * that key is unset.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the last propagation node setting as a Flow.
 */
class SettingsRepositorySpecialMap29(private val upstream: Flow<Preferences>) : Flow<String?> {

    public override suspend fun collect(collector: FlowCollector<String?>) {
        // Every upstream snapshot yields one emission, even when the value repeats, because
        // nothing here filters duplicates.
        upstream.collect(SettingsRepositorySpecialMap29Collector<Preferences>(collector))
    }
}
