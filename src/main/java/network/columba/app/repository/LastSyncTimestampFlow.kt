/*
 * Maps a Preferences flow to last-sync timestamps: each collect wraps the caller's collector and
 * starts a fresh upstream collection, giving one Long? per snapshot.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class LastSyncTimestampFlow(private val unsafeTransform: Flow<Preferences>) : Flow<Long?> {
    override suspend fun collect(collector: FlowCollector<Long?>) {
        unsafeTransform.collect(LastSyncTimestampCollector(collector))
    }
}
