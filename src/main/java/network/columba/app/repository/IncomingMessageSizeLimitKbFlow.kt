package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps preferences to incoming message size limit in KB. Falls back to 1024 if unset. */
class IncomingMessageSizeLimitKbFlow(
    private val source: Flow<Preferences>,
) : Flow<Int> {
    /**
     * Each collection subscribes to source anew and emits one limit per preferences emission,
     * repeats included.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect(IncomingMessageSizeLimitKbCollector(collector))
    }
}
