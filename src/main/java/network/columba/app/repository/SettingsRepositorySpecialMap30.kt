/*
 * Derives a flow of the auto-select propagation node flag from a preferences flow, using
 * SettingsRepositorySpecialMap30Collector for the mapping.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Exposes auto-select propagation node setting as a Flow. */
class SettingsRepositorySpecialMap30(private val upstream: Flow<Preferences>) : Flow<Boolean> {

    public override suspend fun collect(collector: FlowCollector<Boolean>) {
        // An unset key reaches downstream as true, so a fresh store reports auto-select as
        // enabled.
        upstream.collect(SettingsRepositorySpecialMap30Collector<Preferences>(collector))
    }
}
