/*
 * Wraps a Preferences flow so that collecting it yields the shared-instance flag; each collect
 * call starts a fresh upstream collection.
 */
package network.columba.app.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

@Suppress("FunctionName")
class IsSharedInstanceFlow(
    private val upstream: Flow<Preferences>,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(IsSharedInstanceCollector(collector))
    }
}
