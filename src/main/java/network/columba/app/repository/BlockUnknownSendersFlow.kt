/*
 * Maps each emitted Preferences snapshot to the block-unknown-senders Boolean.
 */
package network.columba.app.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import androidx.datastore.preferences.core.Preferences

/** Flow wrapper for block unknown senders setting. */
class BlockUnknownSendersFlow(
    private val flow: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // Each collect starts a fresh upstream collection; an absent key yields false.
        flow.collect(BlockUnknownSendersCollector(collector))
    }
}
