package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences

/**
 * Flow of the stored RPC key, read from each preferences snapshot.
 */
class RpcKeyFlow(private val thisUnsafeTransform: kotlinx.coroutines.flow.Flow<Preferences>) : kotlinx.coroutines.flow.Flow<String?> {
    /**
     * Each collect starts a fresh upstream collection and emits once per snapshot, repeats
     * included.
     */
    override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<String?>) = thisUnsafeTransform.collect(RpcKeyCollector(collector))
}
